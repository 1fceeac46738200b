/*
 * Provides a full-screen loading overlay. show adds the view to the Activity's content view and
 * brings it to the front, and hide removes it again. The context must be an Activity, and each
 * show is meant to be paired with a hide.
 */
package de.torvivex.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.torvivex.ads.interfaces.AdLoadingView;

public class DefaultAdLoadingView extends RelativeLayout implements AdLoadingView {

    public DefaultAdLoadingView(final Context context, final int layoutRes) {
        super(context);
        init(layoutRes);
    }

    public DefaultAdLoadingView(final Context context) {
        super(context);
        init(R.layout.ad_loader_view);
    }

    @Override
    public void show() {
        final ViewGroup vp = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        vp.addView(this);
        vp.bringChildToFront(this);
    }

    @Override
    public void hide() {
        final ViewGroup vp = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        vp.removeView(this);
    }

    private void init(final int layoutRes) {
        // Inflating with this view as root attaches the layout's views as children of this
        // RelativeLayout.
        inflate(getContext(),layoutRes,this);
    }
}
