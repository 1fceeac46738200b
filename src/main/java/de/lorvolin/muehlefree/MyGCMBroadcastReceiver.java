/*
 * Turns incoming push payloads into system notifications whose tap leads to MainActivity. The mode
 * field picks a fixed id from 0 to 5, and the mode joined with that id names the channel, so a new
 * message of one kind replaces the last of that kind instead of piling up. On Android 8 and later
 * the channel is created once with high importance and vibration; older versions set high priority
 * on the notification itself.
 */
package de.lorvolin.muehlefree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.torvivex.ninemenmorris.R;

import de.torvivex.gcm.GCMFirebaseMessagingService;

import java.util.Map;

public class MyGCMBroadcastReceiver extends GCMFirebaseMessagingService {

	/****************
	 * CONSTANTS
	 ****************/

	private static final String TAG = "MyGCMBroadcastReceiver";

	/****************
	 * CODE
	 ****************/

	NotificationManager mNotificationManager;

	@Override
	public void showNotification(Map<String, String> data) {
		Log.i(TAG, "Notification data received: " + new Gson().toJson(data));

		// A null payload returns here, after logging but before any field is read.
		if (data == null) {
			return;
		}

		String title = data.get("title");
		String text = data.get("message");
		String mode = data.get("mode");

		int notificationID;


		// Modes match case-insensitively, and a missing or unknown mode falls to id 5. For
		// example, "Invitation" gives id 1, the same id MainActivity cancels on resume.
		boolean isAchievementNotification = mode != null && "achievement".equalsIgnoreCase(mode);
		boolean isInvitationNotification = mode != null && "invitation".equalsIgnoreCase(mode);
		boolean isGameCompletedNotification = mode != null && "gameCompleted".equalsIgnoreCase(mode);
		boolean isAddedAsFriendNotification = mode != null && "addedAsFriend".equalsIgnoreCase(mode);
		boolean isChatMessageNotification = mode != null && "chatMessageReceived".equalsIgnoreCase(mode);

		if (isAchievementNotification) {
			notificationID = 0;
		} else if (isInvitationNotification) {
			notificationID = 1;
		} else if (isGameCompletedNotification) {
			notificationID = 2;
		} else if (isAddedAsFriendNotification) {
			notificationID = 3;
		} else if (isChatMessageNotification) {
			notificationID = 4;
		} else {
			notificationID = 5;
		}

		// Joins the raw mode and the id: "invitation" gives "invitation_1", and a null mode gives
		// "null_5".
		String channelID = mode + "_" + notificationID;

		// The notification id is passed along when building the tap intent.
		PendingIntent contentIntent = getPendingIntent(this, MainActivity.class, data, notificationID);

		Log.i(TAG, "Showing notification");

		// Fetched once and cached in the field for later messages.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		NotificationCompat.Builder builder;
		Notification notification;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			//Notification Channel Registrieren (wenn noch nicht da)
			if (mNotificationManager.getNotificationChannel(channelID) == null) {
				// The channel takes the title of the first message that creates it as its display
				// name; later titles do not rename it.
				NotificationChannel channel = new NotificationChannel(channelID, title, NotificationManager.IMPORTANCE_HIGH);
				// Configure the notification channel.
				channel.enableVibration(true);
				channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


				mNotificationManager.createNotificationChannel(channel);
			}

			builder = new NotificationCompat.Builder(this, channelID);
			builder.setContentTitle(title)
					.setSmallIcon(R.drawable.icon_noti)
					.setContentText(text)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setTicker(title)
					.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

		} else {
			builder = new NotificationCompat.Builder(this, channelID);

			builder.setContentTitle(title)
					.setSmallIcon(R.drawable.icon_noti)
					.setContentText(text)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setTicker(title)
					.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
					.setPriority(NotificationCompat.PRIORITY_HIGH);
		}

		notification = builder.build();

		// Posting under an existing id replaces the earlier notification of that kind.
		mNotificationManager.notify(notificationID, notification);

	}
}
