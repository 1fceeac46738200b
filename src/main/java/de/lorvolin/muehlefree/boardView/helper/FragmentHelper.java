/*
 * Static helpers that cast a Context to an Activity or FragmentActivity. They set the action bar
 * title and home button, and swap fragments in a container view through the platform fragment
 * manager, the AndroidX support manager or a fragment's child manager. The context must be such an
 * activity, otherwise the cast throws ClassCastException. Fragments are tagged by class name or by
 * the caller's tag so that later lookups can find them.
 */
package de.lorvolin.muehlefree.boardView.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.torvivex.ninemenmorris.R;

public class FragmentHelper {

    private static String currentFragment = "";

    /**
     * Resolves the string resource and passes it on; the activity must have an action bar.
     */
    public static void setTitle(Context context, int title) {
        setTitle(context, context.getString(title));
    }

    public static void setTitle(Context context, String title) {
        ((Activity) context).getActionBar().setTitle(title);
    }

    /**
     * Shows the up arrow and makes the home icon respond to taps.
     */
    public static void enableHomeButton(Context context) {
        ((Activity) context).getActionBar().setDisplayHomeAsUpEnabled(true);
        ((Activity) context).getActionBar().setHomeButtonEnabled(true);
    }

    public static void disableHomeButton(Context context) {
        ((Activity) context).getActionBar().setDisplayHomeAsUpEnabled(false);
        ((Activity) context).getActionBar().setHomeButtonEnabled(false);
    }

    /**
     * Looks up by tag, which matches the class-name tag that replaceFragment sets.
     */
    public static boolean hasFragment(Context context, String className) {
        FragmentManager m = ((Activity) context).getFragmentManager();
        Fragment gf = m.findFragmentByTag(className);
        return gf != null;
    }

    /**
     * Replaces the fragment with the given class name.
     *
     * @param context          {@link Context} of the activity.
     * @param c                Class of the new Fragment
     * @param resourceId       the id of the container view
     * @param addToBackstack   should this fragment be on the backstack?
     * @param fragmentArgument if null, a new fragment is created; otherwise the existing one is looked up
     * @return <code>Fragment</code> that was newly added or found.
     */
    public static <T> Fragment replaceFragment(Context context, Class<T> c, int resourceId,
                                               boolean addToBackstack, Bundle fragmentArgument) {
        // With a non-null argument it only looks up the fragment tagged with the class name, may
        // return null, and does not pass the bundle on. With null it creates a new instance
        // through Fragment.instantiate, tags it with the class name and commits the replacement.
        FragmentManager m = ((Activity) context).getFragmentManager();
        Fragment gf;
        String name = c.getName();
        if (fragmentArgument != null) {
            gf = m.findFragmentByTag(name);
        } else {
            gf = Fragment.instantiate(context, name, fragmentArgument);
            FragmentTransaction t = m.beginTransaction();
            if (addToBackstack) t.addToBackStack(name);
            t.replace(resourceId, gf, name);
            t.commit();
        }

        return gf;
    }

    public static void replaceSupportFragment(Context context, androidx.fragment.app.Fragment gf,
                                              int resourceId,
                                              boolean addToBackstack, String tag) {
        androidx.fragment.app.FragmentManager m = ((FragmentActivity) context).getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction t = m.beginTransaction();
        // Fade animations for enter, exit, pop enter and pop exit.
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (addToBackstack) t.addToBackStack(tag);
        t.replace(resourceId, gf, tag);
        // Commits even after the activity saved its state, in which case the change can be lost on
        // restore.
        t.commitAllowingStateLoss();
    }

    public static void replaceSupportFragmentInFragment(androidx.fragment.app.Fragment fragment, androidx.fragment.app.Fragment gf,
                                                        int resourceId,
                                                        boolean addToBackstack, String tag) {
        // Uses the child manager, so resourceId must be a container inside the given fragment's
        // view.
        androidx.fragment.app.FragmentManager m = fragment.getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction t = m.beginTransaction();
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (addToBackstack) t.addToBackStack(tag);
        t.replace(resourceId, gf, tag);
        t.commitAllowingStateLoss();
    }

}
