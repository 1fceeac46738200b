package de.lorvolin.muehlefree.npp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * holds methods to interact with android system for notifications.
 *
 */
public class MyNotificationManager {
    /**
     * All alarms use one request code. Intents that differ only in extras share one PendingIntent,
     * so only one such alarm exists at a time.
     */
    private static int REQUEST_CODE = 48468;

    /**
     *
     * @param notificationText Text to be printed
     * @param notificationId (currently not used)
     * @param timePoint Calendar with Time of future event.
     * @param intent Intent which starts some reaction when triggered
     *
     */
    public void registerNewNotification(Context context, String notificationText,
                                        String title, int notificationId, Calendar timePoint, Intent intent){
        intent.putExtra("alarm_message", notificationText);
        intent.putExtra("header", title);
        // FLAG_UPDATE_CURRENT writes the new text and title extras into an existing matching
        // PendingIntent.
        PendingIntent pending = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE
        );

        // Clears any alarm already set with this PendingIntent. Failures are ignored so scheduling
        // still goes ahead.
        try {
            cancelNotifications(context, pending);
        } catch (Exception e) {
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at a wall-clock time, and a time already past fires at once.
        // Delivery is inexact since API 19.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timePoint.getTimeInMillis(), pending);
    }

    /**
     * register notification which will trigger the given number of days from now.
     * @param days
     */
    public void registerNewNotificationInXDays(Context context,
                                               String notificationText, String title, int notificationId,
                                               int days, Intent intent){
        Calendar current = Calendar.getInstance();
        // Adds whole hours, so 2 days means 48 hours. Across a daylight-saving change the clock
        // time shifts by an hour.
        current.add(Calendar.HOUR, days*24);

        registerNewNotification(context,notificationText,title,notificationId,current,intent);
    }

    /**
     * cancel pending notification for the given intent
     */
    public void cancelNotifications(Context context, Intent intent) {
        // Extras don't take part in PendingIntent matching, so an intent with the same action and
        // target cancels the alarm set by registerNewNotification.
        PendingIntent pending = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);

    }

    /**
     * cancel the given pending notification
     */
    public void cancelNotifications(Context context, PendingIntent pending) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
    }

}
