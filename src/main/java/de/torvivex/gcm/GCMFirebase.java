/*
 * Delivers the Firebase messaging token to a listener, tagged with VERSION 3, from two sources: a
 * direct token request and a local broadcast carrying a registration id. resume registers the
 * broadcast receiver and requests the token, and pause unregisters it, so the two calls pair with
 * a host's lifecycle. A single resume can therefore notify the listener more than once.
 */
package de.torvivex.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

public class GCMFirebase {
    public static final String TAG = GCMFirebase.class.getName();
    private static final int VERSION = 3;

    public interface GCMListener {
        void onGCMRegistration(String gcmID, int version);
    }

    private GCMListener gcmListener;
    private LocalBroadcastManager localBroadcastManager;

    private final BroadcastReceiver gcmRegisterReceiver;


    public GCMFirebase(Context context, GCMListener listener) {
        gcmListener = listener;

        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        gcmRegisterReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without this extra, or arriving with no listener set, are ignored.
                final String gcmId = intent.getStringExtra("gcm_registration_id");
                if (gcmListener != null && gcmId != null) {
                    gcmListener.onGCMRegistration(gcmId, VERSION);
                }
            }
        };
    }

    public void resume() {
        localBroadcastManager.registerReceiver(gcmRegisterReceiver, new IntentFilter("registration_complete"));

        // Completes asynchronously; a failed task or a null token produces no callback.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if(task.isSuccessful() && gcmListener != null && task.getResult() != null){
                gcmListener.onGCMRegistration(task.getResult(), VERSION);
            }

        });
    }

    public void pause() {
        localBroadcastManager.unregisterReceiver(gcmRegisterReceiver);
    }
}
