/*
 * Keeps a process-wide handle to the application object and a list of activities that register
 * themselves. Other code can then finish groups of them by class-name substring, or all of them at
 * once. The constructor stores the instance, and onCreate fetches the ActivityManager and installs
 * the crash handler before any activity runs.
 */
package com.cytatia.link;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Application 继承类，创建实例
 * 
 */
public class ApplicationEx extends Application {

	/**
	 * Set by the constructor, so the object the system creates becomes the shared instance.
	 */
	public static ApplicationEx instance;

	private ActivityManager screenManager = null;

	/**
	 * Holds only activities passed to addActivity; removeActivity must be called to drop one.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public ApplicationEx() {
		super();
		instance = this;
	}

	public static ApplicationEx getInstance() {
		if (instance == null) {
			instance = new ApplicationEx();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activities != null) {
			activities.add(activity);
		}
	}

	/**
	 * 除了YujiaActivity,finish 其他的activity
	 */
	public void cleanAllActivityEY() {
		if (activities != null) {
			for (Activity activity : activities) {
				// Matches on toString(), which for an Activity that does not override it starts
				// with the full class name, so any class whose name contains this text is spared.
				if (!activity.toString().contains("YujiaActivity")) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 除了LoginActivity,finish 其他的activity
	 */
	public void cleanAllActivityExLogin() {
		if (activities != null) {
			for (Activity activity : activities) {
				if (!activity.toString().contains("LoginActivity")) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * yujia,Bind收藏绑车,本地音乐返回，finish
	 */
	public void cleanBindActivityEY() {
		if (activities != null) {
			for (Activity activity : activities) {
				// Skips anything named YujiaActivity, then finishes only activities whose name
				// contains one of the three texts below.
				if (!activity.toString().contains("YujiaActivity")) {
					if (activity.toString().contains("BindCardFirstActivity"))
						activity.finish();
					if (activity.toString().contains("FriendsCollect"))
						activity.finish();
					if (activity.toString().contains("LocalMusicActivity"))
						activity.finish();
				}
			}
		}
	}

	public void exit() {
		if (activities != null) {
			for (Activity activity : activities) {
				if (activity != null)
					activity.finish();
			}
		}
	}

	public ActivityManager getActivityManager() {
		return screenManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		screenManager = ActivityManager.getScreenManager();

		GMContactsException.getInstance().init(getApplicationContext());

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void removeActivity(Activity activity) {
		if (activities != null) {
			activities.remove(activity);
		}
	}

	public void setActivityManager(ActivityManager mScreenManager) {
		this.screenManager = mScreenManager;
	}

}
