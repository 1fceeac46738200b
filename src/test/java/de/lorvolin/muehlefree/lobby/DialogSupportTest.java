/*
 * Checks DialogSupport's dialog helpers on a bare Activity: which button each given listener is
 * wired to, that a missing button text drops its button, and the order of the three edit fields.
 * Each listener records its name joined with the button constant it receives, so one assertion
 * checks both the routing and the which argument. click presses a button of the latest dialog and
 * idles the main looper, so that the listener and the dismissal have run before the checks.
 */
package de.lorvolin.muehlefree.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvivex.ninemenmorris.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogSupportTest {

    private final List<String> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogInterface.OnClickListener listener(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(name + which);
            }
        };
    }

    /**
     * Always acts on the most recently created dialog, so each test shows a dialog right before
     * clicking.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void aSingleListenerBelongsToThePositiveButton() {
        // With one listener, the negative button only closes the dialog and calls nothing.
        DialogSupport.showDialog(activity, "Invite", "Sure?", "Yes", "No", listener("yes"));
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals(0, clicks.size());

        DialogSupport.showDialog(activity, "Invite", "Sure?", "Yes", "No", listener("yes"));
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());
        assertEquals(Arrays.asList("yes" + DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void twoListenersGoToTheirButtons() {
        // With two listeners, the first goes to the positive button and the second to the negative
        // one. The recorded order, end and then reset, follows the order of the clicks.
        DialogSupport.showDialog(activity, "Won", "Again?", "Reset", "End", listener("reset"), listener("end"));
        click(DialogInterface.BUTTON_NEGATIVE);
        DialogSupport.showDialog(activity, "Won", "Again?", "Reset", "End", listener("reset"), listener("end"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("end" + DialogInterface.BUTTON_NEGATIVE, "reset" + DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void aNullButtonTextLeavesTheButtonOut() {
        // The positive button gets the app's ok text, and the negative button is hidden as
        // View.GONE.
        DialogSupport.showDialogOk(activity, "", "Rejected");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());
    }

    @Test
    public void theEditTextsAreShownInOrder() {
        EditText old = new EditText(activity);
        EditText new1 = new EditText(activity);
        EditText new2 = new EditText(activity);
        DialogSupport.showDialogWithThreeEditText(activity, "Password", "", "Ok", "Cancel", old, new1, new2, listener("ok"));
        // The three fields share one parent inside the dialog's window, in the order they were
        // passed.
        ViewGroup fields = (ViewGroup) old.getParent();
        assertSame(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().getDecorView(), fields.getRootView());
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(fields.indexOfChild(old), fields.indexOfChild(new1), fields.indexOfChild(new2)));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok" + DialogInterface.BUTTON_POSITIVE), clicks);
    }
}
