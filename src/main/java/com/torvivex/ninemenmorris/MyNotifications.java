/*
 * Builds and posts game-invitation notifications that open MainActivity with the game id in the
 * "mode" extra. Each public entry point builds an Intent and passes it to simpleNotification. That
 * method wraps the Intent in a PendingIntent on the "invitation" channel, and showNotification
 * then posts the result. Every notification is posted under one fixed id, so a newer one replaces
 * the one already on screen.
 */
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

   public void showInvitationNotification(Context context, String username, String gameId) {
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("mode", gameId);
      // A running MainActivity is reused and receives the intent rather than stacking another
      // instance.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // The title and text come from string resources, and the invitation text is formatted with
      // the inviting username as its argument.
      String title = context.getResources().getString(R.string.push_notification_invitation_header);
      String message = context.getResources().getString(R.string.push_notification_invitation, username);
      Notification notification = simpleNotification(context, title, message, intent);
      showNotification(context, notification);
   }

   /**
    * Unlike showInvitationNotification, this sets no launch flags on the intent and leaves the
    * title empty, so only the supplied message is shown.
    */
   public void showElseInvitation(Context context, String message, String gameId) {
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("mode", gameId);
      Notification notification = simpleNotification(context, "", message, intent);
      showNotification(context, notification);
   }

   private Notification simpleNotification(Context context, String title, String message, Intent intent) {
      // The channel(context) call in the builder's constructor runs first, so on Android 8 and
      // later the channel exists before the notification is built.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel(context)).setSmallIcon(R.drawable.icon_noti).setContentTitle(title).setContentText(message);
      // Android 12 and later require FLAG_IMMUTABLE on every PendingIntent; FLAG_UPDATE_CURRENT
      // gives a pending intent still out this game id.
      PendingIntent activityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      // Tapping the body of the notification fires this activity PendingIntent.
      builder.setContentIntent(activityIntent);
      return builder.build();
   }

   /**
    * Adds Yes and No buttons: Yes launches the activity intent and No sends declinedIntent as a
    * broadcast. Both PendingIntents use request code 0, so with FLAG_UPDATE_CURRENT a matching
    * intent from an earlier notification gets its extras replaced.
    */
   private Notification actionNotification(Context context, String title, String message, Intent intent, Intent declinedIntent) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel(context)).setSmallIcon(R.drawable.icon_noti).setContentTitle(title).setContentText(message);
      PendingIntent activityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      PendingIntent declinedButtonIntent = PendingIntent.getBroadcast(context, 0, declinedIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      builder.addAction(R.drawable.accept, context.getResources().getString(R.string.yes), activityIntent);
      builder.addAction(R.drawable.reject, context.getResources().getString(R.string.no), declinedButtonIntent);
      builder.setContentIntent(activityIntent);
      return builder.build();
   }

   /** Android 8 and later post a notification only on a channel that exists. */
   private String channel(Context context) {
      // Below Android 8 no channel is created, but the id is still returned for the builder to
      // pass along.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // Creating a channel whose id already exists adds no second channel, so this can run for
         // every notification.
         String name = context.getResources().getString(R.string.push_notification_invitation_header);
         ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("invitation", name, NotificationManager.IMPORTANCE_HIGH));
      }
      return "invitation";
   }

   private void showNotification(Context context, Notification notification) {
      // dismiss the notification once it is tapped
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      // With the fixed id 120, each call replaces any notification this class posted before
      // instead of adding another.
      notificationManager.notify(120, notification);
   }
}
