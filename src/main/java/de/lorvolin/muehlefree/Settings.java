/*
 * Holds app-wide constants and reads and writes user preferences in the private shared-preferences
 * file named by PREFS. The sound and push flags read as true until stored otherwise.
 * showInterstitial both answers and records: each true result stores the current time, so the next
 * true waits for DELTAINTERSTITIAL to pass.
 */
package de.lorvolin.muehlefree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import de.torvivex.utilslib.market.Market;

public class Settings {

	//Settings
	public static String PREFS 				= "MUEHLE_PREFS";
	public static String SOUND 				= "SOUND";
	public static String INTERSTITIAL_TIME 	= "initisda";
	public static String USER_NAME 			= "username";
	public static String USER_PASS 			= "pass";
	public static String AI_WAS_BLACK		= "aiWasBlack";
	public static Market MARKET			= Market.AMAZON;
	/**
	 * 1000 * 60 * 2 = 120000 ms, two minutes.
	 */
	public static long DELTAINTERSTITIAL 	= 1000 * 60 * 2; // min. delta, to show beetween two interstitials in milliseconds

	//push

	private static String TAGPUSH = "pushtag";
	/**
	 * The notification id for invitations, matching the id MyGCMBroadcastReceiver gives mode
	 * "invitation".
	 */
	public static int TAG_INVITE_PUSH 	= 1;
	public static int SECONDS_FOR_MOVE = 60;
	public static int MAX_NETWORK_TRIES = 19;

	//URLS
	public static String URL 	= "https://game-server.example/api.php";
	public static String BUGURL = "https://bugs.example/bugtrack/android.php?lang='culte_lang'&os="+Build.VERSION.SDK_INT;

	public static boolean isSound(Context context)
	{
		SharedPreferences settings;

		boolean rsnd;

		// Any failure while reading counts as sound off.
		try {
			settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			rsnd     = settings.getBoolean(SOUND, true);
		} catch (Exception ae) {
			return false;
		}

		return rsnd;
	}

	public static void setSound(Context context, boolean sndVal)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SOUND, sndVal);
		// commit writes synchronously, so a read right after sees the new value.
		editor.commit();
	}

	public static boolean showInterstitial(Context pContext)
	{
		boolean rsnd; // return

		long currentTime = System.currentTimeMillis();
		SharedPreferences settings = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long lastInitTime = settings.getLong(INTERSTITIAL_TIME, 0);

		// With no stored time the default 0 makes the gap the full current time, so the first call
		// returns true. For example, a last time of 100000 and a current time of 200000 give a gap
		// of 100000, not above 120000, so the result is false and nothing is stored.
		if (currentTime - lastInitTime > DELTAINTERSTITIAL)
		{
			rsnd = true;

			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(INTERSTITIAL_TIME, currentTime);
			editor.commit();
		}
		else
		{
			rsnd = false;
		}


		return rsnd;
	}

	public static boolean isPushActive(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return settings.getBoolean(TAGPUSH, true);
	}

	public static void setPush(Context context, boolean sndVal)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TAGPUSH, sndVal);
		editor.commit();
	}

	public static boolean changePush(Context context)
	{
		// Flips the stored push flag and returns the value read back after the write.
		boolean oldval = isPushActive(context);
		setPush(context, !oldval);

		return isPushActive(context);
	}
}
