/*
 * Builds and posts one local notification. The nested Builder gathers settings through chained
 * calls. build() hands them to the private constructor, which ensures the "local" channel exists,
 * builds the Notification through NotificationCompat and applies the collected flags. show() then
 * posts it under the chosen id and can be called again to repost the same notification.
 */
package de.torvivex.utilslib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class LocalNotification {

    private int id;
    private Notification notification;

    private NotificationManager notificationManager;

    /**
     * Runs on every build(); on Android 8 and later, creating a channel whose id already exists
     * does not duplicate it, so the channel is named after the app label each time.
     */
    private LocalNotification(Builder builder) {
        notificationManager = (NotificationManager) builder.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later post a notification only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence appName = builder.ctx.getApplicationInfo().loadLabel(builder.ctx.getPackageManager());
            notificationManager.createNotificationChannel(new NotificationChannel("local", appName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Any Builder field never set keeps its Java default (null, or 0 for icon and color) and
        // is passed through as is.
        notification = new NotificationCompat.Builder(builder.ctx, "local")
                .setContentTitle(builder.title)
                .setContentText(builder.message)
                .setSmallIcon(builder.smallIcon)
                .setLargeIcon(builder.largeIcon)
                .setColor(builder.color)
                .setContentIntent(builder.contentIntent)
                .build();

        this.id = builder.id;

        // Plain assignment replaces whatever flags build() produced with only those collected by
        // withFlag, instead of adding to them.
        notification.flags = builder.flags;
    }

    public void show() {
        // Posting again with an id already showing replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, notification);
    }

    public static class Builder {
        private Context ctx;
        /**
         * Stays 0 unless withId is called, so notifications built without it share id 0 and
         * replace each other.
         */
        private int id;
        private String title;
        private String message;
        private int smallIcon;
        private Bitmap largeIcon;
        private int color;
        private int flags;
        private PendingIntent contentIntent;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder withLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder withColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * ORs into the mask, so calls accumulate: withFlag(FLAG_AUTO_CANCEL) then
         * withFlag(FLAG_ONGOING_EVENT) keeps both bits.
         */
        public Builder withFlag(int flag) {
            this.flags |= flag;
            return this;
        }

        public Builder withContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public LocalNotification build() {
            return new LocalNotification(this);
        }

    }

}
