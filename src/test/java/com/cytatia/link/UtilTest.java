/*
 * Tests the static helpers in Util and in CommonUtils under Robolectric. Many checks alternate
 * between the two classes for the same kind of helper. Each test first sets device state through
 * shadows or qualifiers: screen configuration, package info, telephony, storage statistics, the
 * Bluetooth adapter or the build model. It then asserts on the value the helper returns or the
 * side effect it leaves.
 */
package com.cytatia.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renverel.link.CommonUtils;
import com.renverel.link.utils.RecycleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsScreensAreStartedOrAToastSaysWhy() {
		// An Activity context lets both settings helpers start their screens. With the bare
		// application context they show a failure toast instead, and nothing further is recorded
		// as started, as the final null check shows.
		Activity activity = Robolectric.setupActivity(Activity.class);
		Util.startBluetoothSettings(activity);
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		CommonUtils.startRenverelSettings(activity);
		assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
		Util.startBluetoothSettings(app);
		assertEquals("Open bluetooth settings failed", ShadowToast.getTextOfLatestToast());
		CommonUtils.startRenverelSettings(app);
		assertEquals("Open wireless display settings failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipAndPixelRoundBothSigns() {
		assertEquals(5, Util.dipToPixel(3));
		assertEquals(-5, Util.dipToPixel(-3));
		assertEquals(0, Util.dipToPixel(0));
		assertEquals(3, Util.pixelToDip(5));
		assertEquals(-3, Util.pixelToDip(-5));
		assertEquals(2, Util.pixelToDip(Util.dipToPixel(2)));
	}

	@Test
	public void screenSizeAndPad() {
		// At mdpi, dp and pixels are equal, so the qualifiers fix the expected sizes. A 320 by 470
		// screen is not a pad; a 1280 by 800 screen is.
		RuntimeEnvironment.setQualifiers("w320dp-h470dp-mdpi");
		assertEquals(320, Util.getScreenWidth(app));
		assertEquals(470, Util.getScreenHeight(app));
		assertFalse(Util.isPad(app));
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		assertEquals(1280, CommonUtils.getScreenWidth(app));
		assertTrue(CommonUtils.isPad(app));
	}

	@Test
	public void versionDeviceIdAndSdSpace() {
		// The version fields are set on the package's mutable info, so the helpers read them from
		// the package manager. The version code is returned as a string.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "2.5";
		info.versionCode = 7;
		assertEquals("2.5", Util.getVersion(app));
		assertEquals("7", Util.getVersionCode(app));
		// A context whose package name is not installed makes the lookup fail. The helpers return
		// the fallbacks "1.0" and "-1" instead of throwing.
		Context unknown = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "no.such.app";
			}
		};
		assertEquals("1.0", Util.getVersion(unknown));
		assertEquals("-1", Util.getVersionCode(unknown));

		// READ_PHONE_STATE is granted before the device id is set, so the helper's telephony read
		// is permitted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		assertEquals("860000000000001", Util.getDeviceId(app));

		// The stats registered are the total, free and available block counts. The expected value
		// uses the third count times the shadow's 4096-byte block size, so only available blocks
		// are counted.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1500000, 1000000);
		assertEquals(4096L * 1000000, Util.getSdAvailSpace());
	}

	@Test
	public void bluetoothWifiAndPointerSpeed() throws Exception {
		Util.setBluetoothStatus(false);
		assertFalse(Util.getBluetoothStatus());
		CommonUtils.setBluetoothStatus(true);
		assertTrue(CommonUtils.getBluetoothStatus());
		// When the shadow adapter reports Bluetooth as unsupported, the status reads false, and a
		// later set call still does not throw.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(Util.getBluetoothStatus());
		Util.setBluetoothStatus(false);

		CommonUtils.setWifiEnable(app, true);
		assertTrue(CommonUtils.isWifiEnable(app));
		CommonUtils.setWifiEnable(app, false);
		assertFalse(CommonUtils.isWifiEnable(app));

		// The helper writes the maximum pointer speed into the system settings key
		// "pointer_speed", read back here as 7.
		Util.setPointerMaxSpeed(app);
		assertEquals(7, Settings.System.getInt(app.getContentResolver(), "pointer_speed"));
	}

	@Test
	public void exceptionModelsMatchExactly() {
		// "GT-I9300I" matches but "GT-I9300" does not, so models are compared exactly, not by
		// prefix.
		ShadowBuild.setModel("GT-I9300I");
		assertTrue(Util.isExeptionPhoneMode());
		ShadowBuild.setModel("SM-G9008V");
		assertTrue(CommonUtils.isExeptionPhoneMode());
		ShadowBuild.setModel("GT-I9300");
		assertFalse(Util.isExeptionPhoneMode());
	}

	@Test
	public void imagesAndViewsAreLetGo() {
		// A bitmap drawable is released and cleared from the view. A ColorDrawable is left in
		// place, and a null view is accepted without error.
		ImageView image = new ImageView(app);
		image.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		CommonUtils.releaseImageViewResouce(image);
		assertNull(image.getDrawable());
		ColorDrawable color = new ColorDrawable(0xFF00FF00);
		image.setImageDrawable(color);
		CommonUtils.releaseImageViewResouce(image);
		assertSame(color, image.getDrawable());
		CommonUtils.releaseImageViewResouce(null);

		FrameLayout root = new FrameLayout(app);
		LinearLayout group = new LinearLayout(app);
		ListView list = new ListView(app);
		root.setBackground(new ColorDrawable(0xFF000000));
		list.setBackground(new ColorDrawable(0xFF000000));
		root.addView(group);
		group.addView(image);
		root.addView(list);
		// Recycling the tree clears the backgrounds of the root and the list, clears the nested
		// image's drawable, and empties both the root and the nested LinearLayout. A null root is
		// accepted.
		RecycleUtils.recursiveRecycle(root);
		assertNull(root.getBackground());
		assertNull(list.getBackground());
		assertNull(image.getDrawable());
		assertEquals(0, root.getChildCount());
		assertEquals(0, group.getChildCount());
		RecycleUtils.recursiveRecycle(null);
	}
}
