/*
 * Maps each supported app store to a display name and a link template, and fills the template with
 * the running app's package name to build a link to the app's listing in that store.
 */
package de.torvivex.utilslib.market;

import android.content.Context;

public enum Market {

    GOOGLE("google", "Google Play Store", "market://details?id=%s"),
    AMAZON("amazon", "Amazon App Store", "amzn://apps/android?p=%s");

    private String shortName;
    private String fullName;
    private String marketUrl;

    Market(String shortName, String fullName, String marketUrl) {
        this.shortName = shortName;
        this.fullName = fullName;
        this.marketUrl = marketUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMarketUrl(Context ctx) {
        return String.format(this.marketUrl, ctx.getPackageName());
    }

}
