/*
 * Creates the single ActivityManager on the first getScreenManager call and hands back that same
 * object on every later call.
 */
package com.cytatia.link;

/**
 * The one screen manager the application keeps.
 */
public class ActivityManager {

	private static ActivityManager screenManager;

	public static ActivityManager getScreenManager() {
		if (screenManager == null) {
			screenManager = new ActivityManager();
		}
		return screenManager;
	}
}
