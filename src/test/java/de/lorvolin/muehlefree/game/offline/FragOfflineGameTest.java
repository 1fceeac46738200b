/*
 * Plays the offline modes as a user would, through the main menu, taps on the board view, menu
 * items and dialogs. It checks the manager's state and the status and counter texts after each
 * step. It also covers the edge cases of a reset while the computer still thinks, touches during a
 * slide animation, a recreated activity and two sounds requested before loading.
 */
package de.lorvolin.muehlefree.game.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.AppTest;
import de.lorvolin.muehlefree.FragmentMenu;
import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.game.SoundManager;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The offline games, against the computer and two players on one device, as a user plays them: menu
 * entry, taps on the board, menu items, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class FragOfflineGameTest {

    /**
     * JUnit creates a new instance for each test, so every test starts from a freshly launched
     * activity.
     */
    private MainActivity activity = AppTest.launch();

    /**
     * Returns whichever fragment is current after the tap, cast to FragOfflineGame. A menu entry
     * that opens anything else fails with a ClassCastException.
     */
    private FragOfflineGame open(int entry) {
        AppTest.tap(activity.findViewById(entry));
        return (FragOfflineGame) AppTest.current(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void singlePlayerPlaysTheComputerToTheResultAndResets() throws Exception {
        FragOfflineGame game = open(R.id.menu_ll_single);
        GameManager manager = game._manager;
        assertEquals(StoneColor.WHITE, manager.get_humanColor());
        int moves = 0;
        // Each turn waits until a result dialog shows, or until the game is ready and the human is
        // to move. More than 150 turns fail the test.
        for (int turn = 0; ; turn++) {
            assertTrue("no end after " + turn + " turns", turn < 150);
            AppTest.idleUntil("the computer", () -> AppTest.dialog() != null || game._ready && game._manager.isHumanMove());
            if (AppTest.dialog() != null) {
                break;
            }
            // some legal move of the human, varied from turn to turn; a MOVE is two taps
            List<int[]> legal = new ArrayList<>();
            // Collects every (from, to) pair the manager accepts. from is 0 for SET and REMOVE,
            // which take one tap, and a board point for a move, which takes two taps.
            for (int from = 0; from <= 24; from++) {
                for (int to = 1; to <= 24; to++) {
                    if ((from == 0) == (manager.getAction() == State.SET || manager.getAction() == State.REMOVE)
                            && manager.isValidMove(from, to)) {
                        legal.add(new int[]{from, to});
                    }
                }
            }
            // turn * 5 modulo the count varies the choice from turn to turn. For example, with 7
            // legal moves, turn 3 picks index 15 % 7 = 1.
            int[] move = legal.get(turn * 5 % legal.size());
            if (move[0] != 0) {
                AppTest.tapPoint(game._millView, move[0]);
                // Counts only two-tap moves, so moves > 0 proves the game reached the moving
                // phase.
                moves++;
            }
            AppTest.tapPoint(game._millView, move[1]);
        }
        assertTrue(moves > 0);
        // The computer plays black and has set all nine stones. The white removed counter must
        // match how many of the human's stones were taken.
        assertEquals(9, manager.getSetCount(StoneColor.BLACK));
        int taken = 9 - manager.getMenLeft(StoneColor.WHITE);
        assertTrue(taken > 0);
        assertEquals(taken + "", text(R.id.game_tv_p1Removed));

        AlertDialog result = AppTest.dialog();
        List<String> results = Arrays.asList(activity.getString(R.string.result_win_header),
                activity.getString(R.string.result_loose_header), activity.getString(R.string.result_draw_header));
        // A win, a loss or a draw are all accepted, since the chosen moves do not steer the
        // outcome.
        assertTrue(results.contains(shadowOf(result).getTitle().toString()));
        AppTest.click(result, DialogInterface.BUTTON_POSITIVE);
        assertFalse(result.isShowing());
        // a new game, the computer now white and first
        assertNotSame(manager, game._manager);
        AppTest.idleUntil("the computer's first stone", () -> game._ready && game._manager.isHumanMove());
        // After the computer's first stone, one stone is on the board and the counters restart: 8
        // and 9 stones left to set, none removed.
        assertEquals(1, stones(game._manager));
        assertEquals(StoneColor.BLACK, game._manager.get_humanColor());
        assertEquals(Arrays.asList("8", "9", "0", "0"), Arrays.asList(text(R.id.game_tv_p1Out),
                text(R.id.game_tv_p2Out), text(R.id.game_tv_p1Removed), text(R.id.game_tv_p2Removed)));
    }

    /**
     * Counts occupied points 1 to 24, whatever their colour.
     */
    private static int stones(GameManager manager) {
        int stones = 0;
        for (int p = 1; p <= 24; p++) {
            stones += manager.isOccupied(p) ? 1 : 0;
        }
        return stones;
    }

    @Test
    public void aResetDuringTheComputersMoveStartsAnEmptyBoard() throws Exception {
        List<Runnable> thinking = new ArrayList<>();
        // Background tasks are collected instead of run, so the computer's move can be held back
        // until after the reset.
        ShadowPausedAsyncTask.overrideExecutor(thinking::add);
        FragOfflineGame game = open(R.id.menu_ll_single);
        AppTest.tapPoint(game._millView, 1);
        assertEquals("black to play", activity.getString(R.string.wait), text(R.id.game_tv_p1Status));
        Runnable computersMove = thinking.get(thinking.size() - 1); // the last task started
        AppTest.menu(activity, R.id.action_reset);
        // Running the old game's task after the reset must not place a stone on the new, empty
        // board.
        computersMove.run();
        AppTest.idle();
        assertEquals("the old game's move is dropped", 0, stones(game._manager));
    }

    @Test
    public void tapsDuringASlideAreIgnoredAndARotationShowsTheBoard() throws Exception {
        // Built through a controller so the activity can be recreated later. It replaces the
        // activity launched in the field.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        FragOfflineGame game = open(R.id.menu_ll_local);
        // The eighteen taps alternate between white and black, nine stones each, which ends the
        // setting phase.
        for (int p : new int[]{2, 19, 11, 16, 5, 24, 17, 10, 1, 8, 23, 7, 9, 20, 13, 4, 15, 3}) { // no mill
            AppTest.tapPoint(game._millView, p);
        }
        AppTest.touchPoint(game._millView, 5);
        AppTest.touchPoint(game._millView, 6); // white slides 5 to 6
        // Black's touches on 4 and 5 arrive before the looper runs, while white's slide still
        // animates. They must be dropped, which leaves 4 occupied, 5 empty and 6 filled.
        AppTest.touchPoint(game._millView, 4);
        AppTest.touchPoint(game._millView, 5); // black, while white's stone still slides
        AppTest.idle();
        assertTrue(game._manager.isOccupied(4) && !game._manager.isOccupied(5) && game._manager.isOccupied(6));
        assertEquals("black to play", activity.getString(R.string.wait), text(R.id.game_tv_p1Status));

        // After the activity is destroyed and recreated, the board view must show again.
        controller.recreate();
        activity = controller.get();
        assertTrue(activity.findViewById(R.id.board_millView).isShown());
    }

    @Test
    public void twoSoundsAskedForTogetherPlayOnceEach() throws Exception {
        SoundManager sound = new SoundManager(activity);
        sound.play(activity, SoundManager.BING);
        sound.play(activity, SoundManager.WON);
        // The pool is read from the _soundpool field by reflection. Both plays are requested
        // before either sound reports loaded, and after the load callbacks each sound must have
        // played exactly once.
        Field field = SoundManager.class.getDeclaredField("_soundpool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(sound));
        pool.notifyResourceLoaded(SoundManager.BING, true);
        pool.notifyResourceLoaded(SoundManager.WON, true);
        assertEquals(1, pool.getResourcePlaybacks(SoundManager.BING).size());
        assertEquals(1, pool.getResourcePlaybacks(SoundManager.WON).size());
    }

    @Test
    public void twoPlayersTakeTurnsByTapsThenGiveUpAndBack() throws Exception {
        FragOfflineGame game = open(R.id.menu_ll_local);
        // White sets 1, 2 and 3 and black sets 4 and 5, alternating, so white's 3 closes a mill
        // and puts white into removing.
        for (int p : new int[]{1, 4, 2, 5, 3}) {
            AppTest.tapPoint(game._millView, p);
        }
        // white closed the mill 1-2-3 and takes black's stone on 4
        assertEquals(activity.getString(R.string.remove), text(R.id.game_tv_p1Status));
        AppTest.tapPoint(game._millView, 4);
        assertFalse(game._manager.isOccupied(4));
        assertEquals("1", text(R.id.game_tv_p2Removed));
        assertEquals(activity.getString(R.string.set), text(R.id.game_tv_p2Status));
        AppTest.tapPoint(game._millView, 4);
        assertTrue(game._manager.isOccupied(4));
        // White has set 1, 2 and 3, and black 4, 5 and 4 again, so each side has 6 of its 9 stones
        // left to set.
        assertEquals(Arrays.asList("6", "6"), Arrays.asList(text(R.id.game_tv_p1Out), text(R.id.game_tv_p2Out)));

        AppTest.tapPoint(game._millView, 7); // white sets, black to play
        // Reset puts white back to set and black to wait, with player 1's image showing the white
        // stone.
        AppTest.menu(activity, R.id.action_reset);
        assertEquals(Arrays.asList(activity.getString(R.string.set), activity.getString(R.string.wait)),
                Arrays.asList(text(R.id.game_tv_p1Status), text(R.id.game_tv_p2Status)));
        assertEquals(R.drawable.stone_w, shadowOf(((ImageView) activity.findViewById(R.id.game_iv_stonePlayer1)).getDrawable()).getCreatedFromResId());

        // Giving up returns to the menu, and back from a fresh local game does the same.
        AppTest.menu(activity, R.id.action_give_up);
        assertTrue(AppTest.current(activity) instanceof FragmentMenu);
        open(R.id.menu_ll_local);
        AppTest.back(activity);
        assertTrue(AppTest.current(activity) instanceof FragmentMenu);
    }
}
