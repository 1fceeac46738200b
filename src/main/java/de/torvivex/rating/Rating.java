/*
 * Keeps a per-app "rated" flag and opens the store page that the Market gives. The flag lives in
 * shared preferences named after the app's package and keyed by TAG: rate sets it, and isRated
 * reads it, defaulting to false. openMarket starts the view only if some activity resolves the
 * URL, and otherwise logs and toasts an error.
 */
package de.torvivex.rating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import de.torvivex.utilslib.market.Market;

public class Rating {
	/**
	 * Also the preference key, so changing it resets every stored rated flag.
	 */
	private static final String TAG = "de.torvivex.rating.Rating";
	
	private Market market;

	public Rating(Market market) {
		this.market = market;
	}
	
	/**
	 * Whether the app has been marked as rated.
	 */
	public boolean isRated(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(TAG, false);
	}
	
	/**
	 * Marks the app as rated.
	 */
	public void rate(Context context) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(TAG, true).commit();
	}
	
	/**
	 * Opens the market URL, or shows a message if no app can handle it.
	 */
	public void openMarket(Context context) {
	    final String marketURL = market.getMarketUrl(context);
	    
	    Intent checkIntent = new Intent(Intent.ACTION_VIEW);
	    checkIntent.setData(Uri.parse(marketURL));
	    // Checking first avoids ActivityNotFoundException when no activity can view the URL.
	    if (context.getPackageManager().queryIntentActivities(checkIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
	    } else {
	        // The URL fills the store_not_found format string.
	        String msg = context.getString(R.string.store_not_found, marketURL);
	        Log.e(TAG, msg);
	        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	    }
	}
}
