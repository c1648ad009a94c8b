/*
 * Stores two boolean flags, first launch and auto update, in the private preferences file
 * "BTMapping". The SharedPreferences object is cached in a static field on first use. Every getter
 * and setter calls getPreferences first so that field is set before it is read, and both flags
 * read as true until written.
 */
package com.renverel.link.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceFile {


    private static SharedPreferences preferences;

    public static final String MAIN_PREFER_FILE_NAME = "BTMapping";
    /**
     * The context passed on the first call decides which object is cached; later contexts are not
     * used.
     */
    private static final SharedPreferences getPreferences(Context context){
        if(preferences == null){
            preferences = context.getSharedPreferences(MAIN_PREFER_FILE_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /** 是否是首次启动*/
    public static final String FIRST_LAUNCH = "first_launch";

    /** 是否是自动更新*/
    public static final String AUTO_UPDATE = "auto_update";

    public static boolean getFirstLaunchState(Context context){
        getPreferences(context);
        return preferences.getBoolean(FIRST_LAUNCH, true);
    }

    public static boolean isAutoUpdate(Context context){
        getPreferences(context);
        return preferences.getBoolean(AUTO_UPDATE, true);
    }

    public static void setAutoUpdateClose(Context context, boolean state) {
        getPreferences(context);
        // The state is stored exactly as passed, and commit writes synchronously, blocking the
        // caller until it is saved.
        preferences.edit().putBoolean(AUTO_UPDATE, state).commit();
    }

    public static void setFirstLaunchState(Context context, boolean state) {
        getPreferences(context);
        preferences.edit().putBoolean(FIRST_LAUNCH, state).commit();
    }
}
