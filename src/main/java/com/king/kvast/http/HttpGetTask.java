/*
 * Reads the whole response body into memory on the request thread and hands it to onGetSuccess on
 * the UI thread.
 */
package com.king.kvast.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A GET request: the body.
 */
public class HttpGetTask extends HttpTask {
	private byte[] mBody;

	public HttpGetTask(Activity activity, HttpListener listener, int uid) {
		super(activity, listener, uid);
	}

	@Override
	protected void request(HttpURLConnection connection) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		InputStream in = connection.getInputStream();
		try {
			// Copies in chunks of up to 8192 bytes until read returns -1 at end of stream.
			for(int count; (count = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, count);
			}
		} finally {
			// Closed even when reading fails, before the IOException reaches execute.
			in.close();
		}
		// Set only after a complete read, and answer runs only when request did not throw.
		mBody = body.toByteArray();
	}

	@Override
	protected void answer(String url) {
		mListener.onGetSuccess(mUid, url, mBody);
	}
}
