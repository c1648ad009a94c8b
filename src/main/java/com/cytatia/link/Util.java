/*
 * Static helpers for screen size and unit conversion, Bluetooth on/off and settings, device and
 * app identifiers, free external storage and a phone-model check. None keeps state beyond the
 * fixed model list.
 */
package com.cytatia.link;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class Util {
	/**
	 * Exact Build.MODEL values checked by isExeptionPhoneMode; matching is case-sensitive and on
	 * the whole string.
	 */
	private static String[] exceptionModels = new String[] { "SM-G9006V", "GT-I9300I", "SM-G9008V", "GT-I9508V", "GT-I9507V" };

    public static int dipToPixel(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;

        // Rounds half away from zero, so negatives mirror positives: with density 1.5, 3 dip gives
        // (int)(4.5 + 0.5) = 5 px and -3 dip gives -5, where one plain cast would give -4.
        if (dip < 0) {
            return -(int) (-dip * density + 0.5f);
        } else {
            return (int) (dip * density + 0.5f);
        }
    }

	public static boolean getBluetoothStatus() {
		boolean result = false;
		// A null default adapter means the device has no Bluetooth, which is reported as off.
		BluetoothAdapter bd = BluetoothAdapter.getDefaultAdapter();
		if (bd != null) {
			result = bd.isEnabled();
		}
		return result;
	}

	public static String getDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static int getScreenHeight(Context context) {
		// 屏幕高度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The height of the default display, in pixels rather than dp.
		int screenHigh = display.getHeight();
		return screenHigh;
	}

	public static int getScreenWidth(Context context) {
		// 屏幕宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}

	public static long getSdAvailSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getAbsolutePath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Both factors are long, so the byte count cannot overflow int; for example, 1,000,000
		// free blocks of 4096 bytes give 4,096,000,000.
		return availCount * blockSize;
	}

	public static String getVersion(Context context) {
		String version;
		PackageManager packageManager = context.getPackageManager();
		try {
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to "1.0" when the lookup of the app's own package fails.
			version = "1.0";
		}
		return version;
	}

	public static String getVersionCode(Context context) {
		int code = -1;

		try {
			code = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Returns "-1" when the lookup fails.
		return Integer.toString(code);
	}

	public static void homeExit(Activity activity) {
		activity.moveTaskToBack(true);
	}
	
	public static boolean isExeptionPhoneMode() {
		boolean res = false;
		
		String model = Build.MODEL;
		// Returns true on the first exact match; an unknown model yields false.
		for (String e : exceptionModels) {
			if (e.equals(model)) {
				res = true;
				break;
			}
		}
		
		return res;
	}

    public static boolean isPad(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Physical width and height in inches come from pixels divided by dots per inch. For 1080
        // x 1920 at 400 dpi these are 2.7 and 4.8, a diagonal of about 5.5 inches, so the result
        // is false.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // 屏幕尺寸

        return (screenInches >= 6.0d) ? true : false;
    }

    public static int pixelToDip(int px){
        float density = Resources.getSystem().getDisplayMetrics().density;

        if(px < 0){
            // Rounds half away from zero, as dipToPixel does. With density 1.5, 5 px gives 3 dip,
            // 3 px gives 2 and -5 gives -3.
            return -(int)(-px / density + 0.5f);
        } else {
            return (int)(px / density + 0.5f);
        }
    }

	public static void setBluetoothStatus(boolean enable) {
		BluetoothAdapter bd = BluetoothAdapter.getDefaultAdapter();
		if (bd != null) {
			if (enable) {
				// enable() and disable() only start the change; the adapter state switches later.
				bd.enable();
			} else {
				bd.disable();
			}
		}
	}

	public static void setPointerMaxSpeed(Context context) {
		try {
			// Writes 7 to the system pointer_speed setting; a failure, such as lacking permission
			// to write system settings, is only printed.
			Settings.System.putInt(context.getContentResolver(), "pointer_speed", 7);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startBluetoothSettings(Context context) {
		Intent intent;
		try {
			intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			context.startActivity(intent);
		} catch (Exception e) {
			// If no activity handles the Bluetooth settings intent, a long toast reports the
			// failure instead.
			Toast.makeText(context, "Open bluetooth settings failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}
