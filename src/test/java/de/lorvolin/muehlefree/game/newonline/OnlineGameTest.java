/*
 * Plays real online games between the app as black and a second protocol Client as white, both
 * talking to the server the rule sets up. setUp registers the app, opens the lobby and starts a
 * random search, and white's search then returns the id of the game both were paired into. White's
 * moves go to the server through Client.move and are awaited on the board by polling shows.
 * Black's moves are taps on the MillView, awaited at white by awaitMove. A move string is "-1;"
 * plus a point, with a second such part after a colon for the stone a mill removes.
 */
package de.lorvolin.muehlefree.game.newonline;

import static de.lorvolin.muehlefree.AppTest.current;
import static de.lorvolin.muehlefree.AppTest.idleUntil;
import static de.lorvolin.muehlefree.AppTest.tap;
import static de.lorvolin.muehlefree.OnlineSupport.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.AppTest;
import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.OnlineSupport;
import de.lorvolin.muehlefree.OnlineSupport.Client;
import de.lorvolin.muehlefree.boardView.helper.CoordHelper;
import de.lorvolin.muehlefree.game.MillView;
import de.lorvolin.muehlefree.lobby.FragBoardNetworkSetup;
import de.lorvolin.muehlefree.network.response.ChatMessage;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RChatMessage;
import de.lorvolin.muehlefree.newnetwork.request.RGameStateMessages;
import de.lorvolin.muehlefree.newnetwork.request.RPlayerInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An online game of the app (black) against a second client of the protocol (white), paired
 * by a random match from the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the default one leaves the board a few pixels high
public class OnlineGameTest {

    /**
     * Fresh for each test, set in setUp; board is the online game's MillView, found only after the
     * game screen opens.
     */
    private MainActivity activity;
    private Client white;
    private String game;
    private MillView board;

    @Rule
    public final TestRule server = OnlineSupport.server();

    @Before
    public void setUp() throws Exception {
        white = new Client();
        activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        // The first search returns null because nobody else searches yet. White's second search,
        // after the app's start tap, returns the paired game.
        assertNull(white.search());
        tap(activity.findViewById(R.id.btnStartGame));
        idleUntil("the game opens", () -> current(activity) instanceof FragOnlineGame);
        game = white.search().get_gameId();
        board = activity.findViewById(R.id.gonline_millView);
    }

    @Test
    public void movesAMillWithItsRemoveAndChatReachTheOtherSideAndLeavingEndsIt() throws Exception {
        // position2Coord maps board points 1 to 24 to pixel coordinates. Each one must land inside
        // the view's size, which the phone qualifiers above make large enough.
        for (int point = 1; point <= 24; point++) { // each point shows and takes taps inside the board view
            android.graphics.Point xy = CoordHelper.init().position2Coord(point);
            assertTrue("point " + point + " at " + xy + " outside " + board.getWidth() + "x" + board.getHeight(),
                    xy.x >= 0 && xy.x < board.getWidth() && xy.y >= 0 && xy.y < board.getHeight());
        }
        // The game info dialog is found under the fragment tag "Dialog", and its start button is
        // tapped before any move is made.
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        Dialog infoDialog = info.getDialog();
        assertEquals(white.name, text(infoDialog, R.id.gameinfo_tv_nameOpponent));
        assertEquals(me().getUserName(), text(infoDialog, R.id.gameinfo_tv_nameYou));
        // The stakes shown for two fresh players: 10 to gain and 10 to lose.
        assertEquals("10", text(infoDialog, R.id.gameinfo_tv_winScore));
        assertEquals("-10", text(infoDialog, R.id.gameinfo_tv_looseScore));
        tap(infoDialog.findViewById(R.id.gameinfo_bt_start));

        whiteSets(1);
        blackSets(22);
        whiteSets(2);
        blackSets(23);
        // White already has 1 and 2, so its stone on 3 closes the mill 1-2-3, and the same move
        // removes black's 22.
        white.move(game, "-1;3:-1;22"); // a mill, and its remove
        // shows(3, 0) asks for a white stone on 3 and shows(22, 1) for a black one on 22. Both
        // must hold before the removed counter is read.
        idleUntil("the remove", () -> shows(3, 0) && !shows(22, 1));
        assertEquals("1", ((TextView) activity.findViewById(R.id.game_tv_p2Removed)).getText().toString());
        blackSets(24);
        whiteSets(10);
        AppTest.tapPoint(board, 22); // black's mill 22-23-24
        AppTest.tapPoint(board, 10); // takes white's 10
        // White receives black's set on 22 and the remove of 10 as one combined move string.
        assertEquals("-1;22:-1;10", white.awaitMove(game));
        assertTrue(!shows(10, 0) && shows(22, 1));

        EditText message = activity.findViewById(R.id.gonline_et_message);
        message.setText("good luck");
        tap(activity.findViewById(R.id.gonline_bt_send));
        List<ChatMessage> chat = new ArrayList<>();
        // addAll returns true only when the polled chat list was not empty, so idleUntil repeats
        // the request until the message has arrived.
        idleUntil("chat at white", () -> chat.addAll(white.call(MyRequest.RChatMessages).get_chatMessages().get_chatMessages()));
        assertEquals("good luck", chat.get(0).get_chatMessages());
        white.call(new RChatMessage(me().getUserId(), "thanks"));
        ListView chatList = activity.findViewById(R.id.gonline_lv_chat);
        // The app's chat list holds entries of the form "name: text", with the newest at the last
        // position.
        idleUntil("chat at black", () -> (white.name + ": thanks").equals(chatList.getItemAtPosition(chatList.getCount() - 1)));
        message.setText("gg");
        message.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's action key sends as the button does
        assertEquals(me().getUserName() + ": gg", chatList.getItemAtPosition(chatList.getCount() - 1));
        // Sending empties the input field.
        assertEquals("", message.getText().toString());

        OnlineSupport.menuTitled(activity, activity.getString(R.string.add_friend));
        idleUntil("friend added", () -> activity.getString(R.string.add_friend_success).equals(ShadowToast.getTextOfLatestToast()));
        // A second Client logged in with the app's own credentials reads the friend list from the
        // server, where white must be the first friend.
        Client self = new Client(me().getUserId(), me().getPassword(), me().getUserName());
        assertEquals(white.id, self.call(MyRequest.RFriendList).get_ResponseFriendList().get_friendList().get(0).getUserId());

        AppTest.back(activity);
        // Back first asks for confirmation, and the positive button leaves to the lobby screen.
        assertEquals(activity.getString(R.string.leave_now_header), shadowOf(AppTest.dialog()).getTitle().toString());
        AppTest.click(AppTest.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(current(activity) instanceof FragBoardNetworkSetup);
        // The server records a regular leave, and white, the player left behind, gets the win
        // counted.
        idleUntil("white told of the leave", () -> white.call(new RGameStateMessages(game)).get_gameStateMessages().regularLeftGame());
        assertEquals("1", white.call(new RPlayerInfo(white.id)).get_dataOfUserId().get_user().getWins());
    }

    @Test
    public void aFinishedGameReportsItsResultAndShowsThePoints() throws Exception {
        tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()
                .findViewById(R.id.gameinfo_bt_start));
        // no mill on either side, and white ends blocked: it can't move and loses
        int[] whites = {1, 2, 4, 7, 10, 12, 15, 19, 21};
        int[] blacks = {3, 5, 8, 11, 14, 16, 20, 22, 24};
        // Eight rounds set whites[0..7] and blacks[0..7]. White's ninth stone follows the loop,
        // and black's ninth is a bare tap, because the game's end is awaited through the result
        // dialog instead of white's awaitMove.
        for (int i = 0; i < 8; i++) {
            whiteSets(whites[i]);
            blackSets(blacks[i]);
        }
        whiteSets(21);
        AppTest.tapPoint(board, 24);

        idleUntil("the result", () -> resultDialog() != null);
        Dialog result = resultDialog();
        assertEquals(activity.getString(R.string.result_win_header), text(result, R.id.dialog_tv_header));
        assertEquals("+10", text(result, R.id.dialog_tv_pointResult));
        // The server's record is read through white's connection: one win, and a score of 1010,
        // which is a fresh player's 1000 plus the 10 won.
        idleUntil("the result reported", () -> "1".equals(user(me().getUserId()).getWins()));
        assertEquals("1010", user(me().getUserId()).getScore());
        tap(result.findViewById(R.id.dialog_bt_ok));
        assertTrue(current(activity) instanceof FragBoardNetworkSetup);
    }

    @Test
    public void yourOwnClockRunningOutLosesTheGame() throws Exception {
        tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()
                .findViewById(R.id.gameinfo_bt_start));
        whiteSets(1);
        // Each turn's clock runs from 60 s, so a reply after 50 s is in time.
        passSeconds(50);
        blackSets(22); // in time: black's clock stops, and the next turn gets 60 s anew
        assertEquals("", ((TextView) activity.findViewById(R.id.game_tv_p2Timer)).getText().toString());
        whiteSets(2);
        // 58 s is still inside the 60 s, and 3 more make 61. The run-out then shows the loss
        // dialog with no further idle wait.
        passSeconds(58);
        assertNull("still in time", resultDialog());
        passSeconds(3);
        Dialog result = resultDialog();
        assertEquals(activity.getString(R.string.result_loose_header), text(result, R.id.dialog_tv_header));
        assertEquals("-10", text(result, R.id.dialog_tv_pointResult));
        // The loss reaches the server: one loss for the app's user and one win for white.
        idleUntil("the loss at the server", () -> "1".equals(user(me().getUserId()).getLoses()));
        assertEquals("1", user(white.id).getWins());
    }

    @Test
    public void aRotationClosesTheGameForTheLobby() {
        // Rotating recreates the activity. The online game does not come back: the lobby shows
        // again, with its start button.
        activity = OnlineSupport.rotate();
        assertTrue(current(activity) instanceof FragBoardNetworkSetup);
        assertTrue(activity.findViewById(R.id.btnStartGame).isShown());
    }

    /** Runs the looper clock on second by second, letting the polls' answers come in between. */
    private static void passSeconds(int seconds) throws InterruptedException {
        // Advancing the main looper one second at a time lets clock ticks and poll answers
        // interleave. The 10 ms real sleep gives background requests time to post their results
        // before the next tick.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
    }

    /** The result dialog, if it shows. */
    private static Dialog resultDialog() {
        Dialog shown = OnlineSupport.latestShowing();
        // The latest showing dialog counts as the result dialog only if it holds the point result
        // view, so the game info dialog and any other dialog yield null.
        return shown != null && shown.findViewById(R.id.dialog_tv_pointResult) != null ? shown : null;
    }

    /** White (the client) sets; the app shows the stone. */
    private void whiteSets(int point) {
        // The app learns of the move only through its own polling of the server, so the test idles
        // until the stone appears.
        white.move(game, "-1;" + point);
        idleUntil("white's stone on " + point, () -> shows(point, 0));
    }

    /** Black (the app) sets by a tap; white receives the move. */
    private void blackSets(int point) throws Exception {
        AppTest.tapPoint(board, point);
        // awaitMove blocks until white receives the move. By then the app must already show the
        // tapped stone, so no idle wait is needed.
        assertEquals("-1;" + point, white.awaitMove(game));
        assertTrue(shows(point, 1));
    }

    /** Whether the board shows a stone of side (0 white, 1 black) on the point. */
    private boolean shows(int point, int side) {
        try {
            // getButton returns -1 when no stone of that side sits at the coordinate.
            return board.getButton(CoordHelper.init().position2Coord(point), side) != -1;
        } catch (Exception e) {
            // Checked exceptions become an AssertionError, so callers, including the idleUntil
            // lambdas, need not declare them.
            throw new AssertionError(e);
        }
    }

    private UserData user(String id) {
        // Reads any user's player data through white's connection.
        return white.call(new RPlayerInfo(id)).get_dataOfUserId().get_user();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
