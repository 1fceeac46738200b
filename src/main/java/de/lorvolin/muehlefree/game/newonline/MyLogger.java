/*
 * Thin static wrappers over Android Log: events and info at debug level under fixed tags, errors
 * under the caller's tag.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.util.Log;

public class MyLogger {
	public static void LogEvent(String logMessage) {
		Log.d("Logger", logMessage);	
	}
	
	public static void LogError(String tag, String logMessage) {
		Log.e(tag, logMessage);
	}

	public static void LogInfo(String logMessage) {
		Log.d("Info", logMessage);
	}
	
}
