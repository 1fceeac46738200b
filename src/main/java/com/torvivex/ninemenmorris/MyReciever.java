/*
 * Handles a broadcast by sending an invitation rejection to the server.
 */
package com.torvivex.ninemenmorris;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.lorvolin.muehlefree.Logger;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;

public class MyReciever extends BroadcastReceiver {

   public void onReceive(Context context, Intent intent) {
      try {
         Bundle bundle = intent.getExtras();
         // The mode extra is read only when it is present, and a missing bundle still leads to the
         // rejection being sent.
         if (bundle != null && bundle.containsKey("mode")) {
            String mode = bundle.getString("mode");
         }
      } catch (NullPointerException e) {
      }

      // This runs for every broadcast received, whatever the extras held.
      rejectInvite(context);
   }

   private void rejectInvite(final Context context) {
      Logger.log("REJECT", "INVITE");
      // Builds a request with the RRejectInvitation entry, serializes it with toJson and posts it
      // through PostBaseTask's execute.
      MyRequest myRequest = new MyRequest(context);
      myRequest.addRequest(MyRequest.RRejectInvitation);
      // The listener only logs failure and cancellation; success and timeout do nothing.
      UserManager.BackgroundTaskListener cancelMatchFindingListener = new UserManager.BackgroundTaskListener() {
         public void onTaskSucceeded(Response response) {
         }

         public void onTaskFailed(ResponseStatus responseStatus) {
            Logger.log("Cancel MATCH FINDING", "Macth finding cancled failed");
         }

         public void onTaskCancelled() {
            Logger.log("Cancel MATCH FINDING", "Macth finding cancled canceled");
         }

         public void onConnectionTimeout() {
         }
      };
      new PostBaseTask(myRequest.toJson(), cancelMatchFindingListener).execute();
   }
}
