/*
 * Keeps one static response handler that any request can be given. Only onFailure is overridden,
 * so successful replies get the base class's handling.
 */
package com.solritro.buickhelper.app;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class NaviAsstApp {
	/** Failure handler for requests started without a screen of their own: logs the failure. */
	public static AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			Log.w("NaviAsstApp", "request failed: " + content, error);
		}
	};
}
