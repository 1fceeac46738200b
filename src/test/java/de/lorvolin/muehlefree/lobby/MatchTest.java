/*
 * These Robolectric tests cover the random match search and invitations, with the app registered
 * and opened in the lobby and a second protocol Client acting as the other player against the same
 * server. Each test taps buttons or clicks dialog buttons, then polls with idleUntil until the UI
 * or the server's answer shows the expected state. Search loops are counted by finding threads
 * whose stack holds a frame of a class ending in FindMatchRunnable. The server's searching count,
 * read through a Client, confirms when a search starts and when it is cancelled.
 */
package de.lorvolin.muehlefree.lobby;

import static de.lorvolin.muehlefree.AppTest.current;
import static de.lorvolin.muehlefree.AppTest.idleUntil;
import static de.lorvolin.muehlefree.AppTest.tap;
import static de.lorvolin.muehlefree.OnlineSupport.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.AppTest;
import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.OnlineSupport;
import de.lorvolin.muehlefree.OnlineSupport.Client;
import de.lorvolin.muehlefree.game.newonline.FragOnlineGame;
import de.lorvolin.muehlefree.network.response.Match;
import de.lorvolin.muehlefree.network.response.ResponseInvitationStatus;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RInvite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/** The random match search and invitations: the app in the lobby, a second client of the protocol as the other player. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @Rule
    public final TestRule server = OnlineSupport.server();

    @Test
    public void searchingShowsTheWaitingTimeCancelsAndPairsTwoSearchingPlayers() {
        // The other client is created first so it can query the server while the app searches and
        // can later take the second seat in the pairing.
        Client other = new Client();
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        // This snapshot of running search threads is subtracted later, so only the threads started
        // by this test are counted.
        Set<Thread> earlierLoops = searchLoops(); // left running by the tests before

        tap(activity.findViewById(R.id.btnStartGame));
        ProgressDialog searching = (ProgressDialog) OnlineSupport.latestShowing();
        // The waiting-time text appears only after the search has had an answer, so the assertion
        // below can rely on the search being active.
        idleUntil("waiting time", () -> shadowOf(searching).getMessage().toString().contains(activity.getString(R.string.avg_waiting_time)));
        // The server reports exactly one searching player, the app.
        assertEquals("1", searchingOnServer(other));
        searching.cancel();
        // Idling lets the cancellation be handled before the next tap starts a new search.
        AppTest.idle();
        tap(activity.findViewById(R.id.btnStartGame)); // a new search at once
        ProgressDialog again = (ProgressDialog) OnlineSupport.latestShowing();
        idleUntil("waiting time again", () -> shadowOf(again).getMessage().toString().contains(activity.getString(R.string.avg_waiting_time)));
        Set<Thread> loops = searchLoops();
        // Removing the threads of earlier tests leaves only this test's threads; a count of 2
        // would mean the cancelled loop was still running.
        loops.removeAll(earlierLoops);
        assertEquals("one search loop, not the cancelled one too", 1, loops.size());
        again.cancel();
        // The cancellation is confirmed only when the server's searching count drops back to "0".
        idleUntil("search cancelled on the server", () -> "0".equals(searchingOnServer(other)));

        // No one else is searching, so this search returns no match.
        assertNull(other.search());
        // The app's new search can now be paired with the other client.
        tap(activity.findViewById(R.id.btnStartGame));
        idleUntil("the game opens", () -> current(activity) instanceof FragOnlineGame);
        Match match = other.search();
        assertNotNull("the game opens for the other player too", match);
        // The other client gets side "0", and its opponent is the app's user.
        assertEquals("0", match.get_side());
        assertEquals(me().getUserId(), match.getOpponent().getUserId());
        // The app shows the other player's name in the first player label and its own user name in
        // the second.
        assertEquals(other.name, ((TextView) activity.findViewById(R.id.game_tv_player1)).getText().toString());
        assertEquals(me().getUserName(), ((TextView) activity.findViewById(R.id.game_tv_player2)).getText().toString());
    }

    @Test
    public void aDeclinedInvitationIsRejectedAndAnAcceptedOneStartsTheGameForBoth() {
        Client inviter = new Client();
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        // The invitation is addressed to the app's user id; repeating the same request polls its
        // status.
        RInvite invite = new RInvite(me().getUserId());
        // "false" means no match yet, because the invitation is still pending.
        assertEquals("false", inviter.call(invite).get_invite().getFoundMatch());
        AlertDialog first = awaitInvitation(activity, null);
        assertEquals(activity.getString(R.string.invitation_recieved, inviter.name), shadowOf(first).getMessage().toString());
        AppTest.click(first, AlertDialog.BUTTON_NEGATIVE);
        // The inviter repeats the request until the status reports the rejection.
        idleUntil("the decline at the inviter", () -> inviter.call(invite).get_invite().isInvitationRejected());

        assertEquals("false", inviter.call(invite).get_invite().getFoundMatch());
        // Passing the first dialog keeps the dismissed one from being taken as the new invitation.
        AlertDialog second = awaitInvitation(activity, first);
        long later = SystemClock.uptimeMillis() + 10000;
        // About ten seconds of uptime let the app poll several more times while the dialog stays
        // open.
        idleUntil("three more polls", () -> SystemClock.uptimeMillis() > later);
        // However often the app polls, exactly one invitation dialog may be showing.
        assertEquals("one poller, one dialog", 1, OnlineSupport.showing("Invitation"));
        AppTest.click(second, AlertDialog.BUTTON_POSITIVE);
        idleUntil("the game opens", () -> current(activity) instanceof FragOnlineGame);
        // Once accepted, the inviter's next status call carries the match, whose opponent is the
        // app's user.
        Match match = inviter.call(invite).get_invite().get_match();
        assertNotNull("the game opens for the inviter too", match);
        assertEquals(me().getUserId(), match.getOpponent().getUserId());
    }

    @Test
    public void aRejectedInvitationIsShownToTheInviter() {
        Client busy = new Client();
        Client other = new Client();
        // The first search finds no one, the second client pairs with it, and the repeated search
        // returns the match, so this client is in a game.
        assertNull(busy.search());
        assertNotNull(other.search());
        assertNotNull(busy.search());
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        ListView ranks = activity.findViewById(R.id.lvRank);
        LobbyTest.clickRow(ranks, 0);
        // Item 2 of the row's dialog is Invite; the title checked next names this client as being
        // in a game.
        shadowOf(AppTest.dialog()).clickOnItem(2); // Invite
        assertEquals(activity.getString(R.string.invite_ingame_user_header, busy.name), shadowOf(AppTest.dialog()).getTitle().toString());
        AppTest.click(AppTest.dialog(), AlertDialog.BUTTON_POSITIVE);

        // The invited client polls until the server reports the invitation, then rejects it.
        idleUntil("the invitation at the invited", () -> busy.call(MyRequest.RAmIInvited).get_invitation().amIInvited());
        ResponseInvitationStatus invitation = busy.call(MyRequest.RAmIInvited).get_invitation();
        assertEquals(me().getUserName(), invitation.get_opponent().getUserName());
        busy.call(MyRequest.RRejectInvitation);
        // The app must show the rejection message and stay on the network setup screen.
        idleUntil("invitation rejected", () -> activity.getString(R.string.invitation_rejected)
                .equals(String.valueOf(shadowOf(AppTest.dialog()).getMessage())));
        assertTrue(current(activity) instanceof FragBoardNetworkSetup);
    }

    @Test
    public void aFailedInvitationIsNotSentAgain() {
        MainActivity activity = OnlineSupport.launchRegistered();
        OnlineSupport.openLobby(activity);
        LobbyTest.clickRow(activity.findViewById(R.id.lvRank), 0); // yourself: the server refuses
        // Resetting the toasts makes the count below reflect only this invitation's failure.
        ShadowToast.reset();
        shadowOf(AppTest.dialog()).clickOnItem(2); // Invite
        idleUntil("the failure", () -> ShadowToast.shownToastCount() > 0);
        long later = System.currentTimeMillis() + 11000; // the loop waits 5 s of real time per turn
        idleUntil("two more turns of the loop", () -> System.currentTimeMillis() > later);
        // A second toast would mean the failed invitation had been sent again.
        assertEquals("not sent again", 1, ShadowToast.shownToastCount());
    }

    /**
     * Waits for a showing dialog titled "Invitation" that is not the previous one, then returns
     * it.
     */
    private static AlertDialog awaitInvitation(MainActivity activity, AlertDialog before) {
        idleUntil("the invitation", () -> AppTest.dialog() != before && AppTest.dialog().isShowing()
                && "Invitation".equals(String.valueOf(shadowOf(AppTest.dialog()).getTitle())));
        return AppTest.dialog();
    }

    /**
     * Returns every live thread whose current stack includes a frame of a class ending in
     * FindMatchRunnable.
     */
    private static Set<Thread> searchLoops() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().endsWith("FindMatchRunnable")))
                .collect(Collectors.toSet());
    }

    /**
     * Reads the server's count of searching players as a string, through the given client.
     */
    static String searchingOnServer(Client client) {
        return client.call(MyRequest.RGlobalInformation).get_globalInformation().getSearching();
    }
}
