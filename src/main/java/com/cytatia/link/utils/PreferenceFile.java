package com.cytatia.link.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceFile {
	public static final String MAIN_PREFER_FILE_NAME = "BTMapping";
	public static final String DEVICE_ADDRESS = "device_address";
	public static final String DEVICE_NAME = "device_name";
	public static final String AUTO_UPDATE = "auto_update";
	public static final String FIRST_LAUNCH = "first_launch";
	private static SharedPreferences preferences;

	/**
	 * Caches the first instance in a static field; later calls reuse it whatever context is
	 * passed.
	 */
	private static final SharedPreferences getPreferences(Context context) {
		if (preferences == null)
			preferences = context.getSharedPreferences(MAIN_PREFER_FILE_NAME,
					Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * Get the Device's address
	 * 
	 * @param context
	 *            The application's context
	 * @return The Device's address
	 */
	public static String getDeviceAddress(Context context) {
		getPreferences(context);
		// Returns null until an address has been saved.
		return preferences.getString(DEVICE_ADDRESS, null);
	}

	/**
	 * Get the Device's name
	 * 
	 * @param context
	 *            The application's context
	 * @return The Device's name
	 */
	public static String getDeviceName(Context context) {
		getPreferences(context);
		return preferences.getString(DEVICE_NAME, null);
	}

	public static boolean getFirstLaunchState(Context context) {
		getPreferences(context);
		// Defaults to true when never stored.
		return preferences.getBoolean(FIRST_LAUNCH, true);
	}

	public static boolean isAutoUpdate(Context context) {
		getPreferences(context);
		// Defaults to true when never stored, so auto update stays on until set otherwise.
		return preferences.getBoolean(AUTO_UPDATE, true);
	}

	public static void setAutoUpdateClose(Context context, boolean isAuto) {
		getPreferences(context);
		// Stores isAuto as given; commit() writes synchronously on the calling thread.
		preferences.edit().putBoolean(AUTO_UPDATE, isAuto).commit();
	}

	/**
	 * Save the Device's address
	 * 
	 * @param context
	 *            The application's context
	 * @param address
	 *            The address of device we want to save
	 */
	public static void setDeviceAddress(Context context, String address) {
		getPreferences(context);
		preferences.edit().putString(DEVICE_ADDRESS, address).commit();
	}

	/**
	 * Save the Device's name
	 * 
	 * @param context
	 *            The application's context
	 * @param name
	 *            The name of device we want to save
	 */
	public static void setDeviceName(Context context, String name) {
		getPreferences(context);
		preferences.edit().putString(DEVICE_NAME, name).commit();
	}

	public static void setFirstLaunchState(Context context, boolean first) {
		getPreferences(context);
		preferences.edit().putBoolean(FIRST_LAUNCH, first).commit();
	}
}
