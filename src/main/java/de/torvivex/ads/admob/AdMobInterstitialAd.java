/*
 * Adapts a loaded AdMob InterstitialAd to the shared interstitial base. The constructor passes
 * load time and gap upward, and show forwards the activity to AdMob.
 */
package de.torvivex.ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import de.torvivex.ads.AbstractInterstitialAd;

public class AdMobInterstitialAd extends AbstractInterstitialAd {

    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(InterstitialAd interstitialAd, int loadTime, long gap) {
        super(loadTime, gap);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity) {
        interstitialAd.show(activity);
    }
}
