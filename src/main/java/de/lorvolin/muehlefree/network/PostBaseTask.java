/*
 * Sends one JSON string to Settings.URL as the form field "postData" in an HTTP POST on a
 * background thread, and parses the reply with Gson into a GlobalResponse, filling only fields
 * marked with @Expose. Results reach the listener on the thread that built the task.
 * doInBackground posts timeouts and some failures through the Handler, and onPostExecute reports
 * success, a non-OK status, or a null result. failurePosted keeps a failure that has already been
 * posted from being reported a second time as onTaskFailed(null). A null listener is allowed; the
 * request is still sent, but nothing is reported. The Handler is created in the constructor, so
 * the task has to be built on a thread with a Looper.
 */
package de.lorvolin.muehlefree.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.muehlefree.Settings;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.GlobalResponse;
import de.lorvolin.muehlefree.network.response.Response;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class PostBaseTask extends AsyncTask<Void, Void, GlobalResponse> {

	private String urlString;
	/**
	 * Bound to the Looper of the constructing thread; runnables posted from doInBackground run
	 * there.
	 */
	private Handler handler;
	private UserManager.BackgroundTaskListener btl;
	private String json;
	/** Set once a failure or timeout has been posted, so onPostExecute does not report it again. */
	private boolean failurePosted;

	/**
	 * Used in milliseconds for both the connection timeout and the socket read timeout.
	 */
	private static final int timeoutConnection = 15000;

	private static final String debugTag = "de.lorvolin.muehlefree.network.PostBaseTask";

	public PostBaseTask(String sjson, UserManager.BackgroundTaskListener listener) {
		super();

		btl = listener;
		// set connection url
		urlString = Settings.URL;
		handler = new Handler();
		json = sjson;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected GlobalResponse doInBackground(Void... params) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams
				.setSoTimeout(httpParameters, timeoutConnection);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		GlobalResponse globalResponse = null;
		URI uri = null;
		try {
			uri = new URI(urlString);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// postOnTaskFailed(null) posts nothing, so failurePosted stays false here.
			postOnTaskFailed(null);
		}
		HttpPost post = new HttpPost(uri);
		try {
			List<NameValuePair> postD = new ArrayList<NameValuePair>();
			// The whole JSON payload travels as one URL-encoded form field, encoded in UTF-8.
			postD.add(new BasicNameValuePair("postData", json));
			post.setEntity(new UrlEncodedFormEntity(postD, "UTF-8"));
			HttpResponse response = client.execute(post);
			InputStreamReader stream = new InputStreamReader(response
					.getEntity().getContent(), "UTF8");
			// Only fields of GlobalResponse annotated with @Expose are read from the reply.
			globalResponse = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation().create()
					.fromJson(stream, GlobalResponse.class);
			stream.close();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			// A protocol error comes from client.execute, before any parsing, so globalResponse is
			// null and a new Response is passed; a post only happens if that Response has a
			// status.
			if (globalResponse != null) {
				postOnTaskFailed(globalResponse.get_response());
			} else {
				postOnTaskFailed(new Response());
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// Reports the timeout and sets failurePosted, so onPostExecute skips its own
			// null-result report.
			postConnectionTimeOut();
		} catch (IOException e) {
			e.printStackTrace();
			// globalResponse can only be set here if stream.close() threw after parsing; otherwise
			// a new Response is used.
			if (globalResponse != null) {
				postOnTaskFailed(globalResponse.get_response());
			} else {
				postOnTaskFailed(new Response());
			}
		} catch (JsonSyntaxException e) {
			postOnTaskFailed(new Response());
		} finally {
			// Runs on every path, so the client's connections are released after success and after
			// each failure.
			client.getConnectionManager().shutdown();
		}
		return globalResponse;
	}

	private void postOnTaskFailed(final Response response) {
		// A null Response, or one without a status, posts nothing and leaves failurePosted false;
		// a null result then reaches the listener as onTaskFailed(null) in onPostExecute.
		if (response == null || response.get_status() == null) {
			return;
		}
		if (btl != null && handler != null) {
			failurePosted = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					btl.onTaskFailed(response.get_status());
				}
			});
		}
	}

	private void postConnectionTimeOut() {
		if (btl != null && handler != null) {
			failurePosted = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					btl.onConnectionTimeout();
				}
			});
		}
	}

	@Override
	protected void onCancelled() {
		// After cancellation this runs instead of onPostExecute, so the listener gets
		// onTaskCancelled and no success or failure call.
		if (btl != null) {
			btl.onTaskCancelled();
		}
	}

	@Override
	protected void onPostExecute(GlobalResponse response) {
		// Any failure leaves the result null. The listener gets onTaskFailed(null) here unless the
		// failure has been reported already.
		if (response == null) {
			if (btl != null && !failurePosted)
				btl.onTaskFailed(null);
		}
		if (btl != null && response != null) {
			// A parsed reply goes to onTaskSucceeded with its inner Response only when its status
			// is OK; otherwise the status goes to onTaskFailed.
			if (response.get_status().isOK()) {
				btl.onTaskSucceeded(response.get_response());
			} else {
				btl.onTaskFailed(response.get_status());
			}
		}
	}
}
