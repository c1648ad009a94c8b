/*
 * Checks the two PreferenceFile and two Settings helpers against Robolectric's SharedPreferences.
 * Both kinds cache state in static fields, preferences and instance, and dropCachedState nulls
 * them before every test so nothing is carried over from an earlier test's application. The tests
 * read defaults, write values and read them back. They also read the underlying files directly,
 * which shows that both PreferenceFile classes use BTMapping and both Settings classes share
 * RetroWatchPref.
 */
package com.renverel.link.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void dropCachedState() {
		// These names must match the classes' private static fields; a rename there breaks this
		// only at run time.
		ReflectionHelpers.setStaticField(PreferenceFile.class, "preferences", null);
		ReflectionHelpers.setStaticField(com.cytatia.link.utils.PreferenceFile.class, "preferences", null);
		ReflectionHelpers.setStaticField(Settings.class, "instance", null);
		ReflectionHelpers.setStaticField(com.cytatia.link.utils.Settings.class, "instance", null);
	}

	@Test
	public void wiredPreferenceFileDefaultsAndRoundTrip() {
		// Defaults on an empty file: no address and no name, with both the first-launch and
		// auto-update flags true.
		assertNull(com.cytatia.link.utils.PreferenceFile.getDeviceAddress(app));
		assertNull(com.cytatia.link.utils.PreferenceFile.getDeviceName(app));
		assertTrue(com.cytatia.link.utils.PreferenceFile.getFirstLaunchState(app));
		assertTrue(com.cytatia.link.utils.PreferenceFile.isAutoUpdate(app));
		com.cytatia.link.utils.PreferenceFile.setDeviceAddress(app, "00:11:22:33:44:55");
		com.cytatia.link.utils.PreferenceFile.setDeviceName(app, "车机");
		com.cytatia.link.utils.PreferenceFile.setFirstLaunchState(app, false);
		// Despite its name, setAutoUpdateClose(false) makes isAutoUpdate return false, so the
		// argument is stored as the auto-update state.
		com.cytatia.link.utils.PreferenceFile.setAutoUpdateClose(app, false);
		assertEquals("00:11:22:33:44:55", com.cytatia.link.utils.PreferenceFile.getDeviceAddress(app));
		assertEquals("车机", com.cytatia.link.utils.PreferenceFile.getDeviceName(app));
		assertFalse(com.cytatia.link.utils.PreferenceFile.getFirstLaunchState(app));
		assertFalse(com.cytatia.link.utils.PreferenceFile.isAutoUpdate(app));
		// The name is stored under device_name in BTMapping.
		assertEquals("车机", app.getSharedPreferences("BTMapping", 0).getString("device_name", null));
	}

	@Test
	public void wirelessPreferenceFileDefaultsAndRoundTrip() {
		assertTrue(PreferenceFile.getFirstLaunchState(app));
		assertTrue(PreferenceFile.isAutoUpdate(app));
		PreferenceFile.setFirstLaunchState(app, false);
		assertFalse(PreferenceFile.getFirstLaunchState(app));
		// Clearing the first-launch flag leaves auto update unchanged.
		assertTrue(PreferenceFile.isAutoUpdate(app));
		PreferenceFile.setAutoUpdateClose(app, false);
		assertFalse(PreferenceFile.isAutoUpdate(app));
		// This read defaults to true, so false proves the value was written under auto_update.
		assertFalse(app.getSharedPreferences("BTMapping", 0).getBoolean("auto_update", true));
	}

	@Test
	public void bothSettingsKeepTheGmailAddressAndIgnoreEmpty() {
		Settings wireless = Settings.getInstance(app);
		com.cytatia.link.utils.Settings wired = com.cytatia.link.utils.Settings.getInstance(app);
		assertNull(wireless.getGmailAddress());
		assertNull(wired.getGmailAddress());
		wireless.setGmailAddress("a@gmail.com");
		// Empty and null are ignored, so the earlier address stays.
		wireless.setGmailAddress("");
		wireless.setGmailAddress(null);
		// The wired instance sees the wireless write because both use GmailAddress in
		// RetroWatchPref, and the same holds in the other direction below.
		assertEquals("a@gmail.com", wired.getGmailAddress());
		wired.setGmailAddress("b@gmail.com");
		wired.setGmailAddress("");
		wired.setGmailAddress(null);
		assertEquals("b@gmail.com", wireless.getGmailAddress());
		assertEquals("b@gmail.com", app.getSharedPreferences("RetroWatchPref", 0).getString("GmailAddress", null));
	}
}
