/*
 * Holds only a private static counter, initialised to 135.
 */
package com.torvivex.ninemenmorris;

public class GCMIntentService {
   private static int NOTIFICATIONNUMBR = 135;
}
