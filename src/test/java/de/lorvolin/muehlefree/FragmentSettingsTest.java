/*
 * Robolectric tests that drive the settings screen's nick change, password change and login
 * dialogs against a fresh GameServerStandIn that the server rule starts for each test. setUp
 * launches the app, waits until its user is registered and opens the settings entry. Each step
 * then taps a button, fills the dialog through prompt and confirms it. toastAfter also checks that
 * exactly one toast with the expected text appeared. A second Client registered on the same server
 * supplies a taken nick and another account to log into, and it reads back what the server stored.
 */
package de.lorvolin.muehlefree;

import static de.lorvolin.muehlefree.AppTest.idleUntil;
import static de.lorvolin.muehlefree.AppTest.tap;
import static de.lorvolin.muehlefree.OnlineSupport.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.OnlineSupport.Client;
import de.lorvolin.muehlefree.lobby.Security;
import de.lorvolin.muehlefree.newnetwork.request.RPlayerInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's nick, password and login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /**
     * Set in setUp; prompt and toastAfter find their views and strings through it.
     */
    private MainActivity activity;

    @Rule
    public final TestRule server = OnlineSupport.server();

    @Before
    public void setUp() throws Exception {
        // launchRegistered waits until me() is non-null, so the tests can read the user's id, name
        // and password at once.
        activity = OnlineSupport.launchRegistered();
        AppTest.menu(activity, R.id.action_settings);
    }

    @Test
    public void changesTheNickAndThePasswordWithTheirChecks() {
        // Registering a second user gives the server a name that is taken, so changing the nick to
        // other.name must be refused.
        Client other = new Client();
        TextView nick = activity.findViewById(R.id.settings_nick);
        assertEquals(me().getUserName(), nick.getText().toString());
        String first = me().getUserName();

        // After an empty nick the same dialog is still the newest one, which shows that no error
        // dialog opened on top of it.
        AlertDialog prompt = prompt(R.id.settings_bt_change_nick, "");
        assertSame("an empty nick is ignored", prompt, AppTest.dialog());
        prompt(R.id.settings_bt_change_nick, other.name);
        String used = activity.getString(R.string.name_already_used);
        // Polls for the error dialog's message instead of asserting at once, because the server's
        // answer arrives asynchronously.
        idleUntil("name already used", () -> used.equals(String.valueOf(shadowOf(AppTest.dialog()).getMessage())));
        assertEquals(first, nick.getText().toString());
        prompt(R.id.settings_bt_change_nick, "Morris");
        idleUntil("new nick", () -> "Morris".contentEquals(nick.getText()));
        // Reads the nick back through the other client, which proves that the server stored it and
        // not only the screen.
        assertEquals("Morris", other.call(new RPlayerInfo(me().getUserId())).get_dataOfUserId().get_user().getUserName());

        // Kept to show that the two refused attempts below leave the stored password unchanged.
        String serverPassword = me().getPassword();
        // A null first field keeps what the dialog put there; the new password and its repetition
        // differ (abcd and abce), so the change is refused.
        toastAfter(R.string.passwords_do_not_match, R.id.settings_bt_change_pw, null, "abcd", "abce");
        toastAfter(R.string.password_to_short, R.id.settings_bt_change_pw, null, "abc", "abc");
        assertEquals(serverPassword, me().getPassword());
        toastAfter(R.string.password_changed_suc, R.id.settings_bt_change_pw, null, "secret", "secret");
        // The app sends and keeps the MD5 hash of the new password, not the plain text.
        assertEquals(Security.md5("secret"), me().getPassword());
        // A separate Client that authenticates with that hash proves the server accepts it,
        // because call asserts an OK status.
        new Client(me().getUserId(), Security.md5("secret"), "").call(new RPlayerInfo(me().getUserId()));
        // A wrong value in the first field is refused as a bad old password, even though both new
        // fields match.
        toastAfter(R.string.passwords_old_bad, R.id.settings_bt_change_pw, "nope", "secret2", "secret2");
    }

    @Test
    public void logsInWithNickAndPasswordWithItsChecks() {
        Client other = new Client();
        String myName = me().getUserName();
        // An empty nick is caught first, before the password is looked at.
        toastAfter(R.string.nick_to_short, R.id.settings_bt_login, "", "");
        toastAfter(R.string.password_to_short, R.id.settings_bt_login, other.name, "");
        toastAfter(R.string.login_failed, R.id.settings_bt_login, other.name, "wrong");
        // Logging in with the current user's own name and password is reported as already logged
        // in, not as a new login.
        toastAfter(R.string.login_already, R.id.settings_bt_login, myName, me().getPassword());
        toastAfter(R.string.login_correct, R.id.settings_bt_login, other.name, other.password);
        // After a successful login the app's current user is the other account, and the screen
        // shows its nick.
        assertEquals(other.id, me().getUserId());
        assertEquals(other.name, ((TextView) activity.findViewById(R.id.settings_nick)).getText().toString());
    }

    /** Taps the button, fills the dialog's fields (null keeps a field as it is) and confirms. */
    private AlertDialog prompt(int button, String... fields) {
        tap(activity.findViewById(button));
        AlertDialog dialog = AppTest.dialog();
        ViewGroup views = (ViewGroup) shadowOf(dialog).getView();
        // Fields map by index to the children of the dialog's view, so that view must hold its
        // EditTexts in this order as its first children.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                ((EditText) views.getChildAt(i)).setText(fields[i]);
            }
        }
        // The dialog is returned so that a caller can compare it with AppTest.dialog() afterwards.
        AppTest.click(dialog, AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    private void toastAfter(int toast, int button, String... fields) {
        // Clears the recorded toasts so that the count below covers only this prompt.
        ShadowToast.reset();
        prompt(button, fields);
        idleUntil(activity.getString(toast), () -> activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one toast: a second message from the same action would fail here.
        assertEquals("one toast", 1, ShadowToast.shownToastCount());
    }
}
