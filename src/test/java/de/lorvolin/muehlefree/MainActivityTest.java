/*
 * Robolectric checks of MainActivity with no game server running. The start shows the menu, with
 * its texts in the bundled font. The settings entry opens FragmentSettings and toggles the sound
 * setting. Both screens come back after the activity is recreated, and a news request that fails
 * is logged as an error.
 */
package de.lorvolin.muehlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theStartShowsTheMenuInTheFont() {
        MainActivity activity = AppTest.launch();
        assertTrue(AppTest.current(activity) instanceof FragmentMenu);
        // views and texts are parallel arrays: the same index pairs a view with its expected
        // string.
        int[] views = {R.id.menu_header, R.id.menu_tv_single, R.id.menu_tv_local, R.id.menu_tv_online};
        int[] texts = {R.string.app_name, R.string.player1, R.string.player2, R.string.network_multiplayer};
        for (int i = 0; i < views.length; i++) {
            TextView view = activity.findViewById(views[i]);
            assertTrue(view.isShown());
            assertEquals(activity.getString(texts[i]), view.getText().toString());
            // Shadow.extract gets the typeface's shadow, which keeps the asset name the font was
            // created from.
            ShadowTypeface font = Shadow.extract(view.getTypeface());
            assertEquals("cooprblk.ttf", font.getFontDescription().getFamilyName());
        }
    }

    @Test
    public void theSettingsEntryOpensTheSettings() {
        MainActivity activity = AppTest.launch();
        AppTest.menu(activity, R.id.action_settings);
        assertTrue(AppTest.current(activity) instanceof FragmentSettings);
        assertTrue(activity.findViewById(R.id.settings_bt_login).isShown());
        assertEquals(activity.getString(R.string.settings), activity.getActionBar().getTitle());
        // The push row is hidden in this build even though the settings screen is shown.
        assertFalse("no push row for the Amazon market", activity.findViewById(R.id.settings_rl_push).isShown());

        // Tapping the row toggles its checkbox; sound is on at first, so one tap turns it off, and
        // Settings.isSound reads the stored value.
        AppTest.tap(activity.findViewById(R.id.settings_rl_sound));
        assertFalse(((CheckBox) activity.findViewById(R.id.settings_cb_sound)).isChecked());
        assertFalse(Settings.isSound(activity));
    }

    @Test
    public void theMenuAndTheSettingsShowAgainAfterARotation() {
        // Built directly instead of through AppTest.launch, so the controller can be kept for
        // recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTest.idle();
        // recreate rebuilds the activity from its saved state, as a configuration change does.
        controller.recreate();
        assertTrue(controller.get().findViewById(R.id.menu_tv_single).isShown());
        AppTest.menu(controller.get(), R.id.action_settings);
        controller.recreate();
        // After the second rebuild, the settings fragment is restored and not replaced by the
        // menu.
        assertTrue(AppTest.current(controller.get()) instanceof FragmentSettings);
        assertTrue(controller.get().findViewById(R.id.settings_bt_login).isShown());
    }

    @Test
    public void newsThatCannotBeFetchedIsReportedAsAnError() {
        AppTest.launch(); // no news server runs here
        // Polls because the failure is logged asynchronously, under the MainActivity tag, with a
        // message that starts with "News Error".
        AppTest.idleUntil("the news error", () -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("News Error")));
    }
}
