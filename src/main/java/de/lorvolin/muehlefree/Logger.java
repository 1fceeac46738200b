/*
 * Thin wrappers that send a tagged message to Android's debug or error log.
 */
package de.lorvolin.muehlefree;

import android.util.Log;

public class Logger 
{
	public static void log(String tag, String message)
	{
		Log.d(tag, message);
	}
	public static void loge(String tag, String message)
	{
		Log.e(tag, message);
	}
	
}
