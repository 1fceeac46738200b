/*
 * Callback handed the AdMob interstitial when onLoaded is called.
 */
package de.torvivex.ads.interfaces;

import de.torvivex.ads.admob.AdMobInterstitialAd;

public interface LoadListener {
    void onLoaded(AdMobInterstitialAd ad);
}
