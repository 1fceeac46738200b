package de.torvivex.ads;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import de.torvivex.ads.admob.AdMobInterstitialAd;
import de.torvivex.ads.enums.ErrorCode;
import de.torvivex.ads.interfaces.AdListener;
import de.torvivex.ads.interfaces.BannerConfig;
import de.torvivex.ads.interfaces.LoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the banner AdViews it has added to layouts and the loaded interstitials by name.
 * Interstitials are rate-limited through interstitialShowTime.
 */
public abstract class BaseAdManager {
    private static final String DEBUGTAG = "de.torvivex.ads.BaseAdManager";
    /**
     * Interstitials ready to show, keyed by name. An entry is taken out when shown, so each loaded
     * ad is shown at most once.
     */
    private Map<String, AdMobInterstitialAd> adInterstitialMap = new HashMap<String, AdMobInterstitialAd>();
    ConsentInformation consentInformation;
    /**
     * A name is added after a successful load and removed only on a failed load or by destroy().
     * While it is present, loadInterstitial reports ALREADY_LOADED for that name.
     */
    private Set<String> adInterstitialSet = new HashSet<>();
    private List<AdView> adViews;
    private Handler handler = new Handler();
    private Context ctx;
    /**
     * An elapsedRealtime timestamp before which showInterstitial refuses. It is monotonic, so
     * wall-clock changes do not shorten or extend the gap.
     */
    private long interstitialShowTime;
    String interstitialUnitId;
    String bannerUnitId;

    public Context context() {
        return ctx;
    }

    public BaseAdManager(final Context ctx, final String bannerId, final String interstitialId) {
        this.ctx = ctx;
        adViews = new ArrayList<>();
        this.interstitialUnitId = interstitialId;
        this.bannerUnitId = bannerId;
        // Starting at construction time lets the first interstitial be shown right away.
        interstitialShowTime = SystemClock.elapsedRealtime();
        MobileAds.initialize(ctx);
    }

    /**
     * call this in onPause()
     */
    public void pause() {
        if (adViews != null) {
            for (AdView adView : adViews) {
                adView.pause();
            }
        }
    }

    /**
     * call this in onResume()
     */
    public void resume() {
        if (adViews != null) {
            for (AdView adView : adViews) {
                adView.resume();
            }
        }
    }

    /**
     * call this in onDestroy()
     */
    public void destroy() {
        if (adViews != null) {
            for (AdView adView : adViews) {
                adView.destroy();
            }
            adViews.clear();
            // Null marks the manager as destroyed; pause() and resume() check for it.
            adViews = null;
        }

        // showBanner and removeBanner(AdListener) do nothing once ctx is null.
        ctx = null;
        adInterstitialMap.clear();
        adInterstitialSet.clear();
    }

    public List<AdView> adViews() {
        return adViews;
    }

    /**
     * The view is paused and destroyed either way. It leaves adViews and true is returned only if
     * it still had a parent to be removed from.
     */
    private boolean removeBanner(final AdView adView) {
        adView.pause();
        adView.destroy();
        if (adView != null) {
            ViewParent vg = adView.getParent();
            if(vg != null) {
                ((ViewGroup) vg).removeView(adView);
                adViews.remove(adView);
                return true;
            }
        }
        return false;
    }


    /**
     * Set test devices for ad requests
     *
     * @param testDevices Array of device Ids
     */
    public final void setTestDevices(final String[] testDevices) {
        // Arrays.asList wraps the array it is given; cloning keeps later edits to the caller's
        // array out of the configuration.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices.clone())).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    private void sendError(AdListener listener, ErrorCode error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Destroys and detaches only banners whose direct parent is viewGroup. They are collected
     * first, because removing from adViews inside the for-each would throw
     * ConcurrentModificationException.
     */
    private void removeAdViewFromView(final ViewGroup viewGroup) {

        ArrayList<AdView> tempList = new ArrayList<>();

        for (AdView adView : adViews) {

            if (adView != null) {
                View parent = (View) adView.getParent();

                if (parent != null && parent == viewGroup) {
                adView.pause();
                adView.destroy();
                viewGroup.removeView(adView);
                tempList.add(adView);
                }
            }
        }

        for (AdView adView : tempList) {
            adViews.remove(adView);
        }
    }

    private void addViewToViewGroup(final AdView adView, final BannerConfig config) {
        // Without a config, the banner goes into the activity's content view with gravity 0.
        int viewRes = android.R.id.content;
        int gravity = 0;
        if (config != null) {
            viewRes = config.viewRes();
            gravity = config.gravity();
        }
        // ctx must be an Activity, or this cast throws.
        ViewGroup vg = (ViewGroup) ((Activity) ctx).findViewById(viewRes);

        if (vg == null) {
            return;
        }

        // Only the size class above LARGE, XLARGE, counts as a tablet.
        final boolean isTablet =
                (ctx.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)
                        > Configuration.SCREENLAYOUT_SIZE_LARGE;

        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) ctx;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 90dp matches the leaderboard height and 50dp the standard banner height. For example,
        // density 2.0 on a phone gives 100 px.
        final int heightInPixels = (int) ((isTablet ? 90 : 50) * metrics.density);

        // make a nice animation for the View
        LayoutTransition t = new LayoutTransition();
        vg.setLayoutTransition(t);
        t.enableTransitionType(LayoutTransition.CHANGING);


        // Replaces earlier banners in the same container, so each container holds at most one.
        removeAdViewFromView(vg);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels);

        // gravity is used as a RelativeLayout rule, which only applies when the container is a
        // RelativeLayout.
        if (vg instanceof RelativeLayout) {
            lp.addRule(gravity);
        }

        vg.addView(adView,  lp);
        adViews.add(adView);
    }

    /**
     * @param bannerListener The BannerEventListener is called when the live cycle of the Ad changes
     */
    public void showBanner(final AdListener bannerListener) {

        // Returns silently, without an error callback, after destroy() or without a listener.
        if (ctx == null || bannerListener == null) {
            return;
        }

        if (!bannerListener.allowBanner()) {
            sendError(bannerListener, ErrorCode.NOT_ALLOWED);
            return;
        }

        Log.i("AdMob", "loading Banner...");

        final AdView adView;
        final AdSize adSize;

        // This is the same tablet test as in addViewToViewGroup, so the ad size and the container
        // height agree.
        final boolean isTablet =
                (ctx.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)
                        > Configuration.SCREENLAYOUT_SIZE_LARGE;

        if (isTablet) {
            adSize = AdSize.LEADERBOARD;
        } else {
            adSize = AdSize.BANNER;
        }

        // Create an ad request.
        adView = new AdView(ctx);
        adView.setAdUnitId(bannerUnitId);
        adView.setAdSize(adSize);
        AdRequest request = new AdRequest.Builder().build();
        // The view is attached right after the request starts, before the ad has loaded.
        adView.loadAd(request);

        addViewToViewGroup(adView, bannerListener.config());
    }

    /**
     * bannerListener and its config() must be non-null. The container is hidden with GONE, not
     * removed.
     */
    public void removeBanner(final AdListener bannerListener) {
        if (ctx != null) {
            // iterate over a copy, removeBanner(AdView) modifies adViews
            ListIterator<AdView> itr = new ArrayList<>(adViews()).listIterator();
            while (itr.hasNext()) {
                removeBanner(itr.next());
            }
            ((ViewGroup) ((Activity) ctx).findViewById(bannerListener.config().viewRes()))
                    .setVisibility(View.GONE);
            ((Activity) ctx).findViewById(android.R.id.content).requestLayout();
        }
    }


    /**
     * @param act              Activity, in which the ad is shown
     * @param adListener       the EventListener that is called when the live cycle of the Ad changes
     * @param interstitialName the name of interstitial Ad to be shown
     * @return true if interstitial has been shown, false when it is too early, none is loaded or it is not allowed
     */
    public boolean showInterstitial(final Activity act, final AdListener adListener,
                                    final String interstitialName) {
        // Still inside the gap set by the previous interstitial.
        if (SystemClock.elapsedRealtime() < interstitialShowTime) {
            Log.i("Ads", "Trying to show interstitial " + interstitialName
                    + " before gap time : " + (
                    (float) (interstitialShowTime - SystemClock.elapsedRealtime())) + " left");
            return false;
        }
        final AdMobInterstitialAd interstitial = adInterstitialMap.get(interstitialName);
        // adListener must be non-null here.
        if (interstitial == null || !adListener.allowInterstitial()) {
            Log.i("Ads", "No Interstitial shown for: " + interstitialName + " " + (
                    interstitial == null ? "(no Interstitial loaded)"
                            : "(Interstitial too early or not allowed)"));
            return false;
        }
        // Removed before showing, so a second call cannot show the same ad, even while a delayed
        // show is pending, and a later loadInterstitial loads a new one.
        adInterstitialMap.remove(interstitialName);
        adInterstitialSet.remove(interstitialName);
        Log.e("BaseAdmanager", "showInterstitial, loadingTime " + interstitial.loadTime());
        // loadTime is in milliseconds and is used as the postDelayed delay; the loading view
        // covers the wait.
        int loadTime = interstitial.loadTime();
        if (loadTime > 0) {
            adListener.loadingView().show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adListener.loadingView().hide();
                    interstitial.show(act);
                    // The gap starts only once the ad is actually shown, after the delay.
                    interstitialShowTime = SystemClock.elapsedRealtime() + interstitial.gap();
                }
            }, loadTime);
        } else {
            interstitial.show(act);
            // With gap 180000, the next interstitial is allowed three minutes after this one.
            interstitialShowTime = SystemClock.elapsedRealtime() + interstitial.gap();
        }
        Log.i("Ads", "Showing Interstitial : " + interstitialName);
        return true;
    }

    /**
     * Loads an interstitial and stores it under the given name.
     *
     * @param adListener       the EventListener that is called when the live cycle of the Ad changes
     * @param interstitialName the name of the interstitial Ad
     */
    public void loadInterstitial(final AdListener adListener, final String interstitialName) {

        // A null result removes the name; otherwise the ad is stored, replacing any earlier ad
        // under that name.
        loadInterstitial(adListener, interstitialName, new LoadListener() {
            @Override
            public void onLoaded(AdMobInterstitialAd interstitial) {
                if (interstitial == null) {
                    Log.i("Ads", "Interstitial " + interstitialName + " removed");
                    adInterstitialMap.remove(interstitialName);
                } else {
                    Log.i("Ads", "Interstitial " + interstitialName + " added");
                    adInterstitialMap.put(interstitialName, interstitial);
                }
            }
        });
    }

    /**
     * @param adListener       the EventListener that is called when the live cycle of the Ad changes
     * @param interstitialName the name of the interstitial Ad
     * @param listener         a LoadListener
     */
    private void loadInterstitial(final AdListener adListener, final String interstitialName,
                                  final LoadListener listener) {
        // A name already loaded is not requested again; only the error callback fires.
        if (adInterstitialSet.contains(interstitialName)) {
            sendError(adListener, ErrorCode.ALREADY_LOADED);
        } else {
            final AdRequest request = new AdRequest.Builder().build();

            InterstitialAd.load(ctx, interstitialUnitId, request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // A load time of 0 shows the ad without the loading view; 180000 ms is a
                    // three-minute gap.
                    listener.onLoaded(new AdMobInterstitialAd(ad, 0, 180000));
                    // The listener stores the ad before the name is marked as loaded.
                    adInterstitialSet.add(interstitialName);
                    Log.i(DEBUGTAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(DEBUGTAG, loadAdError.getMessage());
                    // Clearing the name lets a later loadInterstitial retry.
                    adInterstitialSet.remove(interstitialName);
                }
            });
        }
    }

    /**
     * Requests a consent info update and loads the consent form if one is available.
     *
     * @param activity the Activity used for the consent request
     */
    protected void obtainConsentWithUserMessagingPlatform(final Activity activity) {

        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Kept in the field because the callbacks and loadForm read it.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            // Only called when a form exists; otherwise nothing is shown.
                            loadForm(activity);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.e("AdManager","ConsentInfoUpdateFailure: "+formError.getMessage());
                    }
                });
    }
    /**
     * Loads the consent form and shows it while consent is required.
     *
     * @param activity the Activity in which the form is shown
     */
    public void loadForm(Activity activity) {
    // consentInformation must already be set by obtainConsentWithUserMessagingPlatform, since the
    // success callback reads it.
    UserMessagingPlatform.loadConsentForm(
            activity,
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    // The form is shown only while consent is REQUIRED. Each dismissal reloads it,
                    // so the cycle stops once the status changes.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // Reload the form.
                                        loadForm(activity);
                                    }
                                });
                    }
                }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                    // Handle the error
                    Log.e("AdManager","ConsentFormLoadFailure: "+formError.getMessage());
                }
            }
    );
}
}
