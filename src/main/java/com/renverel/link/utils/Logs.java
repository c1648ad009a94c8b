/*
 * Thin wrappers over android.util.Log that drop every message while the static mIsEnabled flag is
 * false. The single-argument forms always log under the fixed tag "Bluetooth".
 */
package com.renverel.link.utils;

import android.util.Log;

/**
 * 输出log 使用：
 * Logs.v("message");
 * Logs.e("message");
 *
 */
public class Logs {

    /**
     * The flag is public and mutable, so any code can switch all of these methods off at runtime;
     * it starts enabled.
     */
    public static boolean mIsEnabled = true;

    public static void d(String message) {
        if (mIsEnabled) {
            Log.d("Bluetooth", message);
        }
    }

    public static void d(String tag, String message) {
        if (mIsEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * The tagless overloads all share one tag, so filtering the log by "Bluetooth" shows their
     * output together.
     */
    public static void e(String message) {
        if (mIsEnabled) {
            Log.e("Bluetooth", message);
        }
    }

    public static void e(String tag, String message) {
        if (mIsEnabled) {
            Log.e(tag, message);
        }
    }

    public static void i(String message) {
        if (mIsEnabled) {
            Log.i("Bluetooth", message);
        }
    }

    public static void i(String tag, String message) {
        if (mIsEnabled) {
            Log.i(tag, message);
        }
    }

    public static void v(String message) {
        if (mIsEnabled) {
            Log.v("Bluetooth", message);
        }
    }

    public static void v(String tag, String message) {
        if (mIsEnabled) {
            Log.v(tag, message);
        }
    }
}
