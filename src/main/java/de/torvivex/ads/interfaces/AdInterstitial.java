/*
 * Interstitial contract: show on an activity, and report gap and load time.
 */
package de.torvivex.ads.interfaces;

import android.app.Activity;

public interface AdInterstitial {
    void show(Activity activity);

    long gap();
    int loadTime();
}
