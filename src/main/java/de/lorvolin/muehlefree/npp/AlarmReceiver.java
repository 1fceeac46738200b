/*
 * Turns a broadcast carrying a message and a title into a status-bar notification. onReceive reads
 * the two extras and hands them to notification. That method creates the channel if needed, uses
 * the received intent as the tap action, then builds and posts the notification.
 */
package de.lorvolin.muehlefree.npp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.torvivex.ninemenmorris.R;

public class AlarmReceiver extends BroadcastReceiver {
	
   @Override
   public void onReceive(Context context, Intent intent) {
      // Any exception is caught and printed, so nothing is posted; for example, a broadcast
      // without extras gives a null bundle.
      try {
         // get bundle which contains alarm text
         Bundle bundle = intent.getExtras();
         String notificationText = bundle.getString("alarm_message");
         String notificationTitle = bundle.getString("header");
         notification(context, intent, notificationText, notificationTitle);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   private void notification(Context context, Intent intent, String notificationText, String Title){
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Android 8 and later post a notification only on a channel that exists.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // Creating a channel whose ID already exists does no harm, so this runs on every call.
         notificationManager.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
      }
      Notification noti = new NotificationCompat.Builder(context, "reminder")
              .setContentTitle(Title)
              .setContentText(notificationText)
              .setSmallIcon(R.drawable.icon_noti)
              .setContentIntent(pendingIntent)
              .build();

      // Auto-cancel removes the notification once the user taps it.
      noti.flags |= Notification.FLAG_AUTO_CANCEL;
      // Fixed ID 0: each new notification replaces the previous one instead of stacking.
      notificationManager.notify(0, noti);
   }

}
