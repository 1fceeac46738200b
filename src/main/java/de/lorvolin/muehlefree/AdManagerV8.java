/*
 * Sets up the ad manager by passing the context and the Google market to the base manager. It then
 * registers AdMob and Facebook loaders, keyed by vendor, for both banner ads and interstitial ads.
 */
package de.lorvolin.muehlefree;

import android.content.Context;

import de.torvivex.ads.BaseAdManager;
import de.torvivex.ads.admob.AdMobBannerLoader;
import de.torvivex.ads.admob.AdmobInterstitialLoader;
import de.torvivex.ads.enums.AdVendor;
import de.torvivex.ads.facebook.FacebookBannerLoader;
import de.torvivex.ads.facebook.FacebookInterstitialLoader;
import de.torvivex.utilslib.market.Market;

public class AdManagerV8 extends BaseAdManager {

    public AdManagerV8(Context context)
    {
        super(context, Market.GOOGLE, 7);

        addBannerVendorLoader(AdVendor.AdMob, new AdMobBannerLoader());
        addBannerVendorLoader(AdVendor.Facebook, new FacebookBannerLoader());

        addInterstitialVendorLoader(AdVendor.AdMob, new AdmobInterstitialLoader());
        addInterstitialVendorLoader(AdVendor.Facebook, new FacebookInterstitialLoader());
    }
}
