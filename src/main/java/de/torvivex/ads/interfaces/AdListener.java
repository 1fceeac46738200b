package de.torvivex.ads.interfaces;

import de.torvivex.ads.enums.ErrorCode;

/**
 * The host of the ads: decides what may be shown, where the banner goes and hears about errors.
 */
public interface AdListener {
    boolean allowBanner();
    boolean allowInterstitial();
    void onError(ErrorCode errorCode);

    /**
     * Shown while a delayed interstitial waits; needed only when an interstitial has a load time.
     */
    AdLoadingView loadingView();

    /**
     * Where the banner goes; null puts it into the activity's content view.
     */
    BannerConfig config();
}
