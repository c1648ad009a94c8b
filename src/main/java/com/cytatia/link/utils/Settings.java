/*
 * Lazily created singleton that keeps a Context and stores one gmail address string in the
 * "RetroWatchPref" preferences file, opened with mode 0 on each access.
 */
package com.cytatia.link.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static Settings instance = null;

	private Context context;

	public Settings(Context context) {
		if (this.context == null) {
			this.context = context;
		}
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized Settings getInstance(Context context) {
		if (instance == null) {
			instance = new Settings(context);
		}

		return instance;
	}

	@Override
	public synchronized void finalize() {
		context = null;
		// Clearing the static reference lets the next getInstance build a new instance.
		instance = null;
	}

	/**
	 * get current gmail address saved in preferences
	 * 
	 * @return gmail address
	 */
	public synchronized String getGmailAddress() {
		SharedPreferences prefs = context.getSharedPreferences("RetroWatchPref", 0);
		return prefs.getString("GmailAddress", null);
	}

	/**
	 * set the current gmail address
	 * 
	 * @param strMail
	 *            Gmail address
	 */
	public synchronized void setGmailAddress(final String strMail) {
		// Null or empty input returns early, leaving any stored address unchanged.
		if (strMail == null || strMail.isEmpty())
			return;

		SharedPreferences prefs = context.getSharedPreferences("RetroWatchPref", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("GmailAddress", strMail);
		edit.commit();
	}
}
