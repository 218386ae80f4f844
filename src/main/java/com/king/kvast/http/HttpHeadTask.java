/*
 * Sends a HEAD request and collects its status and header lines for onHeaderSuccess.
 */
package com.king.kvast.http;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A HEAD request: its status and its header entries as "Name: value".
 */
public class HttpHeadTask extends HttpTask {
	private int mStatus;
	/**
	 * Entries build up across requests made with the same task.
	 */
	private final List<String> mEntries = new ArrayList<String>();

	public HttpHeadTask(Activity activity, HttpListener listener, int uid) {
		super(activity, listener, uid);
	}

	@Override
	protected void request(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod("HEAD");
		// getResponseCode sends the request and reads the response, so the header fields below are
		// available.
		mStatus = connection.getResponseCode();
		// Field 0 is the status line, which has no name.
		for(int i = 1; connection.getHeaderField(i) != null; i++) {
			// Stops at the first index with no field; for example a Content-Length header of 0
			// becomes "Content-Length: 0".
			mEntries.add(connection.getHeaderFieldKey(i) + ": " + connection.getHeaderField(i));
		}
	}

	@Override
	protected void answer(String url) {
		mListener.onHeaderSuccess(mUid, url, mStatus, mEntries);
	}
}
