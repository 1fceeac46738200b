/*
 * Logs the display metrics of a stored context. The constructor saves the context in a static
 * field, and the static getScreenDensity then reads it.
 */
package de.lorvolin.muehlefree;

import android.content.Context;
import android.util.Log;

public class DeviceInformation {
    private static String TAG = "DeviceInfo";
     static Context _context;

    public DeviceInformation(Context context)
    {
        _context = context;
    }
    /**
     * An instance must be built first, or _context is still null here.
     */
    public static void getScreenDensity() {

        Log.i(TAG, "-----------------------------------------------------");
        Log.i(TAG,_context.getResources().getDisplayMetrics()+"");
        Log.i(TAG,"Height: "+ _context.getResources().getDisplayMetrics().heightPixels);
        Log.i(TAG,"Width: "+ _context.getResources().getDisplayMetrics().widthPixels);
        Log.i(TAG,"DPI: "+ _context.getResources().getDisplayMetrics().densityDpi);
    }
}
