/*
 * Base service for push messages: each received message is logged by sender, and its data map is
 * handed to the subclass's showNotification. getPendingIntent builds a tap action that opens an
 * activity with that data.
 */
package de.torvivex.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class GCMFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = GCMFirebaseMessagingService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "RemoteMessage From : " + message.getFrom());
        showNotification(message.getData());
    }

    public abstract void showNotification(final Map<String, String> map);

    public PendingIntent getPendingIntent(Context context, Class<?> activity, final Map<String, String> map, final int notifyID) {
        Intent intent = new Intent(context, activity);

        // Every data entry becomes a string extra under the same key.
        for (String key : map.keySet()) {
            intent.putExtra(key, map.get(key));
            Log.d(TAG, "Key/Value : " + key + "/" + map.get(key));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // notifyID is the request code, so different ids get separate PendingIntents, while a
        // repeated id updates the extras of the existing one.
        return PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
