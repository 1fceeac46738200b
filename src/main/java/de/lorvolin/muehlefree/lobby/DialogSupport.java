/*
 * Builds alert dialogs through one private builder that sets the title, the message and the two
 * optional buttons; every public variant ends there. The variants with edit texts stack their
 * fields in a vertical LinearLayout that becomes the dialog's custom view. The caller reads the
 * typed text in its positive listener, since it holds the same EditText objects. Each call shows
 * its dialog at once and returns nothing, so callers keep no handle to dismiss it.
 */
package de.lorvolin.muehlefree.lobby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvivex.ninemenmorris.R;

/**
 * Alert dialogs used across the app. A null button text leaves that button out; a button without a
 * listener only closes the dialog.
 */
public class DialogSupport {

    /**
     * The listener belongs to the positive button; the negative one only closes the dialog.
     */
    public static void showDialog(Context context, String title, String message, String positiveText,
                                  String negativeText, DialogInterface.OnClickListener positiveListener) {
        showDialog(context, title, message, positiveText, negativeText, positiveListener, null);
    }

    /**
     * The only public variant that can give the negative button a listener of its own.
     */
    public static void showDialog(Context context, String title, String message, String positiveText,
                                  String negativeText, DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        builder(context, title, message, positiveText, negativeText, positiveListener, negativeListener).show();
    }

    public static void showDialogOk(Context context, String title, String message) {
        // With no negative text and no listener, this gives a single OK button that only closes
        // the dialog.
        showDialog(context, title, message, context.getString(R.string.ok), null, null);
    }

    public static void showOfflineDialog(Context context) {
        showDialogOk(context, context.getString(R.string.no_connection_header),
                context.getString(R.string.no_connection_content));
    }

    public static void showDialogWithEditText(Context context, String title, String message, String positiveText,
                                              String negativeText, EditText editText,
                                              DialogInterface.OnClickListener positiveListener) {
        // The fields get only a positive listener, so their negative button always just closes the
        // dialog.
        showWithViews(context, title, message, positiveText, negativeText, positiveListener, editText);
    }

    public static void showDialogWithTwoEditText(Context context, String title, String message, String positiveText,
                                                 String negativeText, EditText editText1, EditText editText2,
                                                 DialogInterface.OnClickListener positiveListener) {
        showWithViews(context, title, message, positiveText, negativeText, positiveListener, editText1, editText2);
    }

    public static void showDialogWithThreeEditText(Context context, String title, String message, String positiveText,
                                                   String negativeText, EditText editText1, EditText editText2,
                                                   EditText editText3, DialogInterface.OnClickListener positiveListener) {
        showWithViews(context, title, message, positiveText, negativeText, positiveListener, editText1, editText2,
                editText3);
    }

    /**
     * The fields are stacked in the given order below the message.
     */
    private static void showWithViews(Context context, String title, String message, String positiveText,
                                      String negativeText, DialogInterface.OnClickListener positiveListener,
                                      View... views) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // An EditText that still sits in another parent makes addView throw IllegalStateException,
        // so a field can only be shown again once it is out of the old layout.
        for (View view : views) {
            layout.addView(view);
        }
        // setView must come before show, which is why builder hands back the builder and not a
        // shown dialog.
        builder(context, title, message, positiveText, negativeText, positiveListener, null).setView(layout).show();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message, String positiveText,
                                               String negativeText, DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // For example, showDialogOk passes an ok text and a null negative text, so only the
        // positive button is added here.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder;
    }
}
