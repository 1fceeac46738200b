/*
 * Sends a batch of SingleRequests as one MyRequest and acts as its own PostBaseTask listener. Any
 * failure, cancellation or timeout sends the whole batch again, up to Settings.MAX_NETWORK_TRIES
 * attempts over the object's life. Requests added with addRequest before a send join the batch,
 * and a success is only logged.
 */
package de.lorvolin.muehlefree.network;

import android.content.Context;
import android.util.Log;

import de.lorvolin.muehlefree.Settings;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.SingleRequest;

import java.text.SimpleDateFormat;

public class SendNow implements UserManager.BackgroundTaskListener {

	private static int MAXTRIES = Settings.MAX_NETWORK_TRIES;

	private MyRequest myrequest;

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Counts the attempts started and is never reset, so later send calls after a success also
	 * count toward the limit.
	 */
	private int tries = 0;
	private SingleRequest _request;
	private Context _context;

	public SendNow(Context context, SingleRequest request) {
		_request = request;
		_context = context;
		myrequest = new MyRequest(_context);
		myrequest.addRequest(_request);
	}

	public void addRequest(SingleRequest request) {
		myrequest.addRequest(request);
	}

	public void send() {
		// With MAXTRIES at 3, the first send and two retries go out; a fourth call does nothing
		// and reports nothing.
		if (tries < MAXTRIES) {
			tries++;
			Log.e("REQUEST", myrequest.toJson());
			PostBaseTask task = new PostBaseTask(myrequest.toJson(), this);
			task.execute();
		}
	}

	@Override
	public void onTaskSucceeded(Response response) {
		Log.i("SEND REQUEST", "" + response.toJSON());
	}

	@Override
	public void onTaskFailed(ResponseStatus status) {
		Log.i("Sending Failed", "Task Failed, trying to resend!");
		// Retries the same batch; no retry happens once the attempt count reaches MAXTRIES.
		send();
	}

	@Override
	public void onTaskCancelled() {
		Log.i("Sending Failed", "Task Cancelled, trying to resend!");
		send();

	}

	@Override
	public void onConnectionTimeout() {
		Log.i("Sending Failed", "Task timed out, trying to resend!");
		send();
	}
}
