/*
 * Sends a token to a server as a form-encoded POST body on a new thread and logs either the
 * response code or the failure. The constructor keeps none of its arguments.
 */
package com.dorvebex.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ISNC_Handler {

	private static final String TAG = "ISNC_Handler";

	public ISNC_Handler(Activity activity, Context context, StateManager stateManager) {
	}

	/**
	 * POSTs the token to the URL on a worker thread; an empty token or URL sends nothing.
	 */
	public void InitH(final String token, final String url) {
		if (token == null || token.isEmpty() || url == null || url.isEmpty()) {
			return;
		}
		// Each call opens its own thread and connection, and the result is only logged, so the
		// caller learns nothing of the outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					// The token is URL-encoded first, so "abc 123" goes out as token=abc+123.
					out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
					out.close();
					// getResponseCode waits for the server's answer, so the request has completed
					// before the connection is dropped.
					Log.i(TAG, "ISCN answered " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "ISCN failed: " + e);
				}
			}
		}).start();
	}
}
