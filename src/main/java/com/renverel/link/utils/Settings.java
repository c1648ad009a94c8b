/*
 * Keeps one lazily created instance that holds a Context and reads or writes a single string, the
 * "GmailAddress" key, in the private preferences file "RetroWatchPref". Access goes through
 * synchronized methods, and getAddress returns null until a non-empty value has been stored.
 */
package com.renverel.link.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    // pref key names
    private static final String PREF_KEY_GMAIL_ADDRESS = "GmailAddress";

    private Context context;
    private static Settings instance = null;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized Settings getInstance(Context context) {
        if (Settings.instance == null) {
            Settings.instance = new Settings(context);
        }

        return Settings.instance;
    }

    public Settings(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * When run, this clears both the context and the shared instance, so the next getInstance call
     * builds a new one.
     */
    @Override
    public synchronized void finalize() {
        this.context = null;
        Settings.instance = null;
    }

    public synchronized String getGmailAddress() {
        SharedPreferences prefs = this.context.getSharedPreferences(
                "RetroWatchPref", Context.MODE_PRIVATE);
        return prefs.getString(Settings.PREF_KEY_GMAIL_ADDRESS, null);
    }

    public synchronized void setGmailAddress(String gmailAddr) {
        // Null or empty input returns without writing, so a stored address cannot be cleared
        // through this method.
        if (gmailAddr == null || gmailAddr.isEmpty()) {
            return;
        }

        SharedPreferences prefs = this.context.getSharedPreferences(
                "RetroWatchPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(Settings.PREF_KEY_GMAIL_ADDRESS, gmailAddr);
        // commit writes synchronously before returning.
        prefsEditor.commit();
    }
}
