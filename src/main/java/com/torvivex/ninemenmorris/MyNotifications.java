package com.torvivex.ninemenmorris;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.lorvolin.muehlefree.MainActivity;

public class MyNotifications {
   public MyNotifications() {
   }

   /**
    * Tapping opens MainActivity with the game id stored under "mode", the key MainActivity is
    * launched with.
    */
   public void showInvitationNotification(Context context, String username, String gameId) {
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("mode", gameId);
      // 603979776 is CLEAR_TOP | SINGLE_TOP, so a running MainActivity is reused and receives the
      // intent rather than stacking another instance.
      intent.setFlags(603979776);
      String title = context.getResources().getString(R.string.push_notification_invitation_header);
      String message = context.getResources().getString(R.string.push_notification_invitation, username);
      Notification notification = this.simpleNotification(context, title, message, intent);
      this.showNotification(context, notification);
   }

   /**
    * Same tap target as an invitation, but with an empty title and no launch flags, so the
    * activity's launch mode alone decides reuse.
    */
   public void showElseInvitation(Context context, String message, String gameId) {
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("mode", gameId);
      Notification notification = this.simpleNotification(context, "", message, intent);
      this.showNotification(context, notification);
   }

   private Notification simpleNotification(Context context, String title, String message, Intent intent) {
      NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, channel(context))).setSmallIcon(R.drawable.icon_noti).setContentTitle(title).setContentText(message);
      // 67108864 is FLAG_IMMUTABLE, which Android 12 and later require on every PendingIntent;
      // 134217728 is FLAG_UPDATE_CURRENT, so a pending intent still out gets this game id.
      PendingIntent activityIntent = PendingIntent.getActivity(context, 0, intent, 67108864 | 134217728);
      builder.setContentIntent(activityIntent);
      return builder.build();
   }

   private Notification actionNotification(Context context, String title, String message, Intent intent, Intent declinedIntent) {
      NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, channel(context))).setSmallIcon(R.drawable.icon_noti).setContentTitle(title).setContentText(message);
      PendingIntent activityIntent = PendingIntent.getActivity(context, 0, intent, 67108864 | 134217728);
      PendingIntent declinedButtonIntent = PendingIntent.getBroadcast(context, 0, declinedIntent, 67108864 | 134217728);
      builder.addAction(R.drawable.accept, context.getResources().getString(R.string.yes), activityIntent);
      builder.addAction(R.drawable.reject, context.getResources().getString(R.string.no), declinedButtonIntent);
      builder.setContentIntent(activityIntent);
      return builder.build();
   }

   /** Android 8 and later post a notification only on a channel that exists. */
   private String channel(Context context) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         String name = context.getResources().getString(R.string.push_notification_invitation_header);
         ((NotificationManager)context.getSystemService("notification")).createNotificationChannel(new NotificationChannel("invitation", name, NotificationManager.IMPORTANCE_HIGH));
      }
      return "invitation";
   }

   private void showNotification(Context context, Notification notification) {
      // dismiss the notification once it is tapped
      notification.flags |= 16;
      NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
      // Fixed id 120 means a new notification replaces any one still showing instead of adding
      // another.
      notificationManager.notify(120, notification);
   }
}
