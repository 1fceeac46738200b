/*
 * Schedules and cancels delayed notifications through AlarmManager and receives the alarms itself.
 * A subclass implements showNotification. queueNotification sets a wake-up alarm whose broadcast
 * targets that subclass. When it fires, onReceive calls showNotification with the intent.
 * dequeueNotification rebuilds the same intent to cancel a pending alarm.
 */
package de.torvivex.utilslib.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public abstract class LocalNotificationManager extends BroadcastReceiver {

    private static final String TAG = LocalNotificationManager.class.getName();

    private AlarmManager alarmManager(Context ctx) {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    public void queueNotification(Context ctx, int id, long delay, TimeUnit timeUnit) {
        Log.d(TAG, String.format("queue %d - %d - %s", id, delay, timeUnit.name()));
        // Delay is converted to milliseconds from now, e.g. 2 MINUTES adds 120000 ms; an alarm
        // already pending for the same id is replaced.
        alarmManager(ctx).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(delay, timeUnit), alarmIntent(ctx, id));
    }

    public void dequeueNotification(Context ctx, int id) {
        Log.d(TAG, String.format("dequeue %d", id));
        // Cancel matches because alarmIntent builds an equal intent for the same id.
        alarmManager(ctx).cancel(alarmIntent(ctx, id));
    }

    // Unique data and action per id so each alarm gets its own PendingIntent
    private PendingIntent alarmIntent(Context ctx, int id) {
        // Targets the runtime subclass, so that subclass is the receiver the alarm broadcast
        // reaches.
        Intent intent = new Intent(ctx, this.getClass());
        intent.setData(Uri.parse("custom://" + id));
        intent.setAction(String.valueOf(id));
        return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(TAG, String.format("receive intent %s", intent.toString()));
        showNotification(ctx, intent);
        setResultCode(Activity.RESULT_OK);
    }

    public abstract void showNotification(Context ctx, Intent intent);

    public PendingIntent getPendingIntent(Context ctx, Class<?> clazz) {
        Intent intent = new Intent(ctx, clazz);
        // These flags bring an existing instance of the activity forward rather than stacking a
        // new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

}
