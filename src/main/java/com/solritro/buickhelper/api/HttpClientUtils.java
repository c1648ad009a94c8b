/*
 * Builds the holder and its client on the first getInstance call. The proxy properties are read
 * once, in that private constructor, and not again.
 */
package com.solritro.buickhelper.api;

import com.loopj.android.http.AsyncHttpClient;

/**
 * One AsyncHttpClient shared by the API classes. When the standard http.proxyHost / http.proxyPort
 * settings are given, requests go through that proxy.
 */
public class HttpClientUtils {
	private static HttpClientUtils mHttpClientUtils;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	public static HttpClientUtils getInstance() {
		if (mHttpClientUtils == null) {
			mHttpClientUtils = new HttpClientUtils();
		}
		return mHttpClientUtils;
	}

	private HttpClientUtils() {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// Example: with http.proxyHost set and no http.proxyPort the port is 80; a non-numeric
			// port makes parseInt throw out of getInstance.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			asyncHttpClient.setProxy(proxyHost, proxyPort);
		}
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}
}
