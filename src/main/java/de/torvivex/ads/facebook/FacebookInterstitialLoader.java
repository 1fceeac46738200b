/*
 * Loads a Facebook interstitial for the placement id taken from the ad response, and hands it to
 * the load listener once it has loaded. Test devices are registered in the SDK-wide ad settings
 * before the ad is created. The same interstitial is destroyed when it is displayed and again when
 * it is dismissed. Errors are only logged.
 */
package de.torvivex.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import de.torvivex.ads.BaseInterstitialLoader;
import de.torvivex.ads.VolleyAdResponse;
import de.torvivex.ads.interfaces.AdListener;
import de.torvivex.ads.interfaces.LoadListener;

public class FacebookInterstitialLoader extends BaseInterstitialLoader
{
    @Override
    public Void load(Context ctx, final VolleyAdResponse adResponse, final AdListener listener, final LoadListener loadListener, String... testDevices)
    {
        Log.i("Facebook", "loading Interstitial...");
        // The response id serves as the Facebook placement id and also appears in error logs.
        final String channel = adResponse.id();

        // A null varargs array is skipped; otherwise each listed device is added to the global
        // test list.
        if (testDevices != null)
        {
            for (String device : testDevices)
            {
                AdSettings.addTestDevice(device);
            }
        }

        final InterstitialAd interstitial = new InterstitialAd(ctx, channel);
        interstitial.setAdListener(new InterstitialAdListener()
        {

            @Override
            public void onError(Ad ad, AdError error)
            {
                // Only logged; neither the load listener nor the ad listener is notified.
                Log.i("Ads Facebook Error", "Channel : " + channel + " / Error : " + error.getErrorMessage());

            }

            @Override
            public void onAdLoaded(final Ad ad)
            {
                Log.i("Facebook Ads", "Ad loaded");
                if (loadListener != null)
                {
                    // Wraps the loaded interstitial together with its response; nothing happens
                    // when no load listener was given.
                    loadListener.onLoaded(new FacebookInterstitialAd(interstitial, adResponse));
                }
            }

            @Override
            public void onAdClicked(Ad ad)
            {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                // Interstitial ad displayed callback
                if (interstitial != null)
                {
                    interstitial.destroy();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Interstitial dismissed callback
                if (interstitial != null)
                {
                    interstitial.destroy();
                }

            }
        });
        Log.i("Facebook Ads", "loadAd");

        interstitial.loadAd();
        // Returns at once; the loaded ad arrives later through the load listener.
        return null;
    }
}
