/*
 * Adds static Wi-Fi helpers, image view bitmap release and a jump to the system's wireless display
 * settings to what CommonUtils inherits from Util. None of these methods keeps state; each one
 * takes what it needs from its arguments.
 */
package com.renverel.link;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cytatia.link.Util;

/**
 * The wireless screen's utilities: those of Util and the Wi-Fi ones.
 */
public class CommonUtils extends Util {

	public static boolean isWifiEnable(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	public static void setWifiEnable(Context context, boolean enable) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The result of setWifiEnabled is dropped, so callers learn the new state only by calling
		// isWifiEnable again.
		wifiManager.setWifiEnabled(enable);
	}

	/**
	 * Lets go of the view's bitmap drawable; other drawables stay.
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
			imageView.setImageDrawable(null);
		}
	}

	public static void startRenverelSettings(Context context) {
		// A device without that settings screen makes startActivity throw, and the catch shows a
		// long toast instead of letting the app crash.
		try {
			context.startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
		} catch (Exception e) {
			Toast.makeText(context, "Open wireless display settings failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}
