/*
 * Holds a fixed load time and gap for an interstitial ad and returns them through the
 * AdInterstitial accessors. The no-argument constructor sets both to zero, and subclasses supply
 * the rest of the interface.
 */
package de.torvivex.ads;

import de.torvivex.ads.interfaces.AdInterstitial;

public abstract class AbstractInterstitialAd implements AdInterstitial {
    private int loadTime;
    private long gap;

    public AbstractInterstitialAd(final int loadTime, final long gap) {
        this.loadTime = loadTime;
        this.gap = gap;
    }

    public AbstractInterstitialAd() {
        this.loadTime = 0;
        this.gap = 0;
    }


    @Override
    public int loadTime() {
        return loadTime;
    }

    @Override
    public long gap() {
        return gap;
    }
}
