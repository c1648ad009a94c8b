/*
 * Checks that both Logs wrappers, the com.cytatia one and this package's, write to Android's log
 * only while their static mIsEnabled is true. logged sets the flag by reflection, clears
 * ShadowLog, calls d, e, i and v in both forms, and renders the entries tagged Bluetooth or T. The
 * fields capture the flags' values from before the test so restore can put them back.
 */
package com.renverel.link.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/**
	 * Entries read priority/tag:message. One-argument calls log under tag Bluetooth with the level
	 * letter, and two-argument ones log under T with the letter plus 2. Priorities are Log's
	 * constants, for example 3 for DEBUG and 6 for ERROR.
	 */
	private static final String ALL = "3/Bluetooth:d 3/T:d2 6/Bluetooth:e 6/T:e2 4/Bluetooth:i 4/T:i2 2/Bluetooth:v 2/T:v2 ";

	private final boolean wired = com.cytatia.link.utils.Logs.mIsEnabled;
	private final boolean wireless = Logs.mIsEnabled;

	@After
	public void restore() {
		com.cytatia.link.utils.Logs.mIsEnabled = wired;
		Logs.mIsEnabled = wireless;
	}

	private static String logged(Class<?> logs, boolean enabled) throws Exception {
		logs.getField("mIsEnabled").setBoolean(null, enabled);
		ShadowLog.clear();
		for (String level : new String[] { "d", "e", "i", "v" }) {
			logs.getMethod(level, String.class).invoke(null, level);
			logs.getMethod(level, String.class, String.class).invoke(null, "T", level + 2);
		}
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Drops entries that other code logs meanwhile, so only the wrapper calls are
			// compared.
			if (item.tag.equals("Bluetooth") || item.tag.equals("T")) {
				text.append(item.type).append('/').append(item.tag).append(':').append(item.msg).append(' ');
			}
		}
		return text.toString();
	}

	@Test
	public void eachWrapperLogsOnlyWhileEnabled() throws Exception {
		for (Class<?> logs : new Class<?>[] { com.cytatia.link.utils.Logs.class, Logs.class }) {
			assertEquals(ALL, logged(logs, true));
			assertEquals("", logged(logs, false));
		}
	}
}
