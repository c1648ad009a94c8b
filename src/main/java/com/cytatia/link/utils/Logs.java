/*
 * Forwards messages to android.util.Log at debug, error, info and verbose levels only while the
 * public static mIsEnabled flag is true. Single-argument overloads use the fixed tag "Bluetooth";
 * two-argument overloads take the caller's tag.
 */
package com.cytatia.link.utils;

import android.util.Log;

public class Logs {
	/**
	 * Read on every call, so clearing it silences all later logging through this class.
	 */
	public static boolean mIsEnabled = true;

	public static void d(String string) {
		if (mIsEnabled)
			Log.d("Bluetooth", string);
	}

	public static void d(String tag, String string) {
		if (mIsEnabled)
			Log.d(tag, string);
	}

	public static void e(String string) {
		if (mIsEnabled)
			Log.e("Bluetooth", string);
	}

	public static void e(String tag, String string) {
		if (mIsEnabled)
			Log.e(tag, string);
	}

	public static void i(String string) {
		if (mIsEnabled)
			Log.i("Bluetooth", string);
	}

	public static void i(String tag, String string) {
		if (mIsEnabled)
			Log.i(tag, string);
	}

	public static void v(String string) {
		if (mIsEnabled)
			Log.v("Bluetooth", string);
	}

	public static void v(String tag, String string) {
		if (mIsEnabled)
			Log.v(tag, string);
	}
}
