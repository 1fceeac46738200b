package de.lorvolin.muehlefree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.boardView.helper.CoordHelper;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives MainActivity the way a user does: launch, taps, board points, menu items, dialogs. */
public final class AppTest {

    private AppTest() {
    }

    /**
     * Creates, starts, resumes and shows MainActivity, then lets the first screen settle. Whatever
     * the app needs running beside it (the game-server stand-in) is started here first.
     */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper's clock on until the condition holds (the AI thinks on a real thread). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending work and a running animation (600 ms) finish. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }

    public static void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** A finger on board point p (1..24) of the MillView: down and up at the point's place. */
    public static void tapPoint(View millView, int p) throws Exception {
        touchPoint(millView, p);
        idle();
    }

    /** As tapPoint, but without waiting for what follows (e.g. a running animation). */
    public static void touchPoint(View millView, int p) throws Exception {
        android.graphics.Point xy = CoordHelper.init().position2Coord(p);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, xy.x, xy.y, 0);
            millView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Opens the options menu as the action bar does (activity and fragments) and picks the item. */
    public static void menu(MainActivity activity, int id) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("no menu item " + activity.getResources().getResourceEntryName(id), item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /** The Back key, pressed and released. */
    public static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }
}
