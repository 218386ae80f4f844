/*
 * Template for one request: execute starts a new thread that opens the connection, lets the
 * subclass run request and always disconnects, then on the UI thread calls the subclass's answer
 * or the listener's onFailed. Subclasses store their results in fields during request and read
 * them in answer.
 */
package com.king.kvast.http;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One HTTP request for a uid, made on its own thread. The answer, or the failure with its
 * message, goes to the listener on the UI thread.
 */
public abstract class HttpTask {
	public interface HttpListener {
		void onHeaderSuccess(int uid, String url, int status, List<String> headerEntries);
		void onGetSuccess(int uid, String url, byte[] data);
		void onFailed(int uid, String url, String message);
	}

	protected final HttpListener mListener;
	protected final int mUid;
	private final Activity mActivity;

	protected HttpTask(Activity activity, HttpListener listener, int uid) {
		mActivity = activity;
		mListener = listener;
		mUid = uid;
	}

	public void execute(final String url) {
		new Thread(new Runnable() {
			public void run() {
				String failure = null;
				try {
					// A malformed URL throws MalformedURLException, which is an IOException, so it
					// also ends in onFailed.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						request(connection);
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					// The exception's toString, its class name and message, becomes the failure
					// text.
					failure = e.toString();
				}
				// Copied into a final local so the UI runnable can read it; null means success.
				final String message = failure;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if(message == null) {
							answer(url);
						} else {
							mListener.onFailed(mUid, url, message);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Makes the request on the task's thread and keeps what answer() gives.
	 */
	protected abstract void request(HttpURLConnection connection) throws IOException;

	protected abstract void answer(String url);
}
