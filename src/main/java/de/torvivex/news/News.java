/*
 * Fetches one news item from a server, filters out items already shown, and acts on the user's
 * choice. getNewsData first asks the listener whether news is allowed and reads the advertising id
 * on a background thread. It then builds the request URL from a string resource and issues a
 * Volley GET whose body is parsed into NewsData. Seen item ids are stored as booleans in the app's
 * package-named SharedPreferences unless test mode is on. handleNewsData later either routes the
 * link to a matching InternalID callback or opens it as a URL.
 */
package de.torvivex.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import de.torvivex.utilslib.hash.UserHash;
import de.torvivex.utilslib.market.Market;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

public class News {
    private static final String TAG = News.class.getName();

    /**
     * VERSION and OS are sent as request parameters through getUri.
     */
    private static final int VERSION = 2;
    private static final int OS = 1;

    /**
     * Sent in the URL as ON or OFF; ON also skips the seen-id check, so the same item can be
     * delivered again.
     */
    private TestMode testMode;
    /**
     * May be null, in which case handleNewsData always opens the link as a URL.
     */
    private Set<InternalID> internalIDs;

    public News(final Set<InternalID> internalIDs, final TestMode testMode) {
        this.internalIDs = internalIDs;
        this.testMode = testMode;
    }

    public News(final Set<InternalID> internalIDs) {
        this(internalIDs, TestMode.OFF);
    }

    public News(final TestMode testMode) {
        this(null, testMode);
    }

    public News() {
        this(TestMode.OFF);
    }

    /**
     * Fills the DEFAULT_NEWS_URL format string with, in order, package name, OS, VERSION, device
     * language, test mode, market short name, app version name, user hash and advertising id.
     * Returns null when the package info lookup fails.
     */
    private String getUri(Context context, Market market, String adID) {
        String uri = null;
        try {
            uri = context.getString(
                    R.string.DEFAULT_NEWS_URL,
                    context.getPackageName(),
                    String.valueOf(OS),
                    String.valueOf(VERSION),
                    Locale.getDefault().getLanguage(),
                    String.valueOf(testMode),
                    market.getShortName(),
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                    new UserHash(context).get(),
                    adID
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public void getNewsData(final Context ctx, final Market market, final NewsListener newsListener) {
        // Checked before any background work, so a refused request reports NOT_ALLOWED
        // synchronously and touches no network.
        if(!newsListener.allowNews()) {
            newsListener.onError(NewsError.NOT_ALLOWED);
            return;
        }

        new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            // Runs off the main thread, where the advertising id lookup must happen; any of the
            // three caught failures yields null.
            @Override
            protected AdvertisingIdClient.Info doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return adInfo;
            }

            // Runs on the main thread with the lookup result; a null result ends the flow with
            // NO_AD_ID.
            @Override
            protected void onPostExecute(AdvertisingIdClient.Info adInfo) {
                if (adInfo == null) {
                    newsListener.onError(NewsError.NO_AD_ID);
                } else {
                    String uri = getUri(ctx, market, adInfo.getId());

                    // A new queue is created for every call and stopped once it has answered.
                    final RequestQueue queue = Volley.newRequestQueue(ctx);

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    queue.stop();
                                    NewsData newsData = null;

                                    try {
                                        // A null body or fewer than six lines throws, which is
                                        // reported as INVALID_DATA.
                                        newsData = new NewsData(response);
                                    } catch (IllegalArgumentException ex) {
                                        newsListener.onError(NewsError.INVALID_DATA);
                                        return;
                                    }

                                    String id = newsData.appID;
                                    if (id == null) {
                                        newsListener.onError(NewsError.INVALID_DATA);
                                    } else {
                                        Log.d(TAG, "received data for id " + id);
                                        // Only outside test mode: an id already stored is rejected
                                        // with ID_USED, otherwise it is recorded before the
                                        // listener sees the data, so a later fetch of the same id
                                        // is rejected.
                                        if (testMode == TestMode.OFF) {
                                            if (isIdUsed(ctx, id)) {
                                                newsListener.onError(NewsError.ID_USED);
                                                return;
                                            } else {
                                                saveID(ctx, id);
                                            }
                                        }
                                        newsListener.onNewsData(newsData);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            // Every Volley failure, network errors included, is mapped to
                            // INVALID_DATA.
                            newsListener.onError(NewsError.INVALID_DATA);
                        }
                    });

                    queue.add(stringRequest);
                }
            }
        }.execute();
    }

    private boolean isIdUsed(final Context context, final String id) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Keys are TAG followed by the id; for example, id 42 gives de.torvivex.news.News42. A
        // missing key reads as unused.
        return sharedPref.getBoolean(TAG + id, false);
    }

    private void saveID(final Context context, final String id) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, here the main thread inside the
        // response callback.
        sharedPref.edit().putBoolean(TAG + id, true).commit();
    }

    private void openUrl(final Context context, final String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Called from the dialog's positive button; an internal match takes precedence over opening
     * the link in a viewer.
     */
    public void handleNewsData(Context context, NewsData data, NewsListener newsListener) {
        if(!handleInternals(context, data, newsListener)) {
            openUrl(context, data.link);
        }
    }

    private boolean handleInternals(final Context context, final NewsData data, final NewsListener newsListener) {
        if(internalIDs == null) {
            return false;
        }

        for(InternalID internalID: internalIDs) {
            // A link matches when it equals the id, a dot and the package name, ignoring case. For
            // id settings in package a.b, the link SETTINGS.a.b matches, and the first match in
            // set iteration order wins.
            if(data.link.equalsIgnoreCase(String.format("%s.%s", internalID.id(), context.getPackageName()))) {
                newsListener.onInternalID(internalID);
                return true;
            }
        }
        return false;
    }

    public interface InternalID {
        String id();
    }

    public interface NewsListener {
        void onNewsData(NewsData newsData);
        void onInternalID(InternalID internalID);
        void onError(NewsError error);
        boolean allowNews();
    }

    public enum NewsError {
        INVALID_DATA, NOT_ALLOWED, ID_USED, NO_AD_ID,
    }

    public enum TestMode {
        ON, OFF,
    }

    /**
     * Inner, non-static class, so instances need an enclosing News; it parses the response body
     * line by line.
     */
    public class NewsData {
        private static final int MAX_ARGUMENTS = 6;
        public String appID, title, message, positive, negative, link;

        public NewsData(final String info) {
            if(info == null) {
                throw new IllegalArgumentException("Cannot create NewsData - data is null");
            }
            // Lines beyond the sixth are ignored; for example, a body of six lines a through f
            // sets appID to a and link to f.
            String[] arr = info.split("\n");
            if (arr.length < MAX_ARGUMENTS) {
                throw new IllegalArgumentException("Cannot create NewsData - not enough arguments");
            }

            int i = 0;
            appID = arr[i++];
            title = arr[i++];
            message = arr[i++];
            positive = arr[i++];
            negative = arr[i++];
            link = arr[i++];
        }
    }
}
