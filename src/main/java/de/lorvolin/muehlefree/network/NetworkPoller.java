package de.lorvolin.muehlefree.network;

import android.content.Context;
import android.os.Handler;

import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.SingleRequest;

import java.util.ArrayList;

public class NetworkPoller {

	/**
	 * handler to handle post commands and delays
	 */
	private Handler handler;
	private PollData poller;
	private PollBackgroundTaskListener _taskListener;

	/**
	 * connecting to server
	 */
	private MyRequest _request;

	private long _startTime;
	/**
	 * Interval in milliseconds between the starts of two polls.
	 */
	private long POLLTIME = 3000;
	private boolean _isRunning = false;
	/** A poll is posted or its request has not answered yet; that chain goes on after a restart. */
	private boolean _polling = false;

	private SingleRequest _stopRequest;

	public interface PollBackgroundTaskListener {
		void onPollTaskSucceeded(Response response);

		void onPollTaskFailed(ResponseStatus status);

		void onPollTaskCancelled();

		void onPollConnectionTimeout();
	}

	public NetworkPoller(PollBackgroundTaskListener listener, Context context,
			ArrayList<SingleRequest> requests, SingleRequest stopRequest) {
		handler = new Handler();
		poller = new PollData();
		_stopRequest = stopRequest;
		_taskListener = listener;
		_request = new MyRequest(context);
		for (SingleRequest request : requests) {
			_request.addRequest(request);
		}
	}

	/**
	 * start polling every x seconds
	 */
	public void startRequests() {
		_isRunning = true;
		if (!_polling)
			handler.post(poller);
	}

	/**
	 * stop polling. tell server that any requesting can be stopped
	 */
	public void stopRequests(Context context) {
		_isRunning = false;
		handler.removeCallbacks(poller);
		if (_stopRequest == null) {
			return;
		}
		MyRequest request = new MyRequest(context);
		request.addRequest(_stopRequest);
		// Sent without a listener, so its result is never reported.
		PostBaseTask task = new PostBaseTask(request.toJson(), null);
		task.execute();
	}

	/**
	 * action to poll once (execute async post task)
	 */
	private void pollThis() {
		_startTime = System.currentTimeMillis();
		PostBaseTask task = new PostBaseTask(_request.toJson(), btl);
		task.execute();
	}

	/**
	 * recalculate time for next polling. If last requests was to slow, execute
	 * onces more soon
	 */
	private void pollEnd() {
		_polling = false;
		// Stops a response that arrives after stopRequests from scheduling another poll.
		if (!_isRunning) {
			return;
		}
		// A request that took 1200 ms schedules the next poll in 1800 ms, keeping starts 3000 ms
		// apart. If it took 3500 ms, the next poll is posted at once.
		long offset = System.currentTimeMillis() - _startTime;
		if (offset > POLLTIME) {
			// pooling took too long, poll again
			handler.post(poller);
		} else {
			handler.postDelayed(poller, POLLTIME - offset);
		}
	}

	// managing each polling
	class PollData implements Runnable {

		public PollData() {

		}

		@Override
		public void run() {
			// The next poll is scheduled only from pollEnd, so at most one request from this
			// poller is in flight.
			if (_isRunning) {
				_polling = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pollThis();
					}
				});
			}
		}
	}

	/**
	 * listener for background task
	 */
	UserManager.BackgroundTaskListener btl = new UserManager.BackgroundTaskListener() {
		@Override
		public void onTaskSucceeded(Response response) {
			// Reschedules before notifying, so scheduling does not depend on the listener.
			pollEnd();
			if (_taskListener != null) {
				_taskListener.onPollTaskSucceeded(response);
			}
		}

		@Override
		public void onTaskFailed(ResponseStatus status) {
			pollEnd();
			if (_taskListener != null) {
				_taskListener.onPollTaskFailed(status);
			}
		}

		@Override
		public void onTaskCancelled() {
			pollEnd();
			if (_taskListener != null) {
				_taskListener.onPollTaskCancelled();
			}
		}

		@Override
		public void onConnectionTimeout() {
			pollEnd();
			if (_taskListener != null) {
				_taskListener.onPollConnectionTimeout();
			}
		}
	};

	/**
	 * remove listener. do it if polling results are no longer of interest
	 */
	public void removeListener() {
		// Polling continues; results are just no longer delivered.
		_taskListener = null;
	}

}
