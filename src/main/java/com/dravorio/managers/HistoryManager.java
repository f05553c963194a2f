/*
 * Thin wrapper over the app's default SharedPreferences, reached through App.context, so every key
 * shares one namespace. Writes use apply, which updates memory at once and saves to disk in the
 * background. Reads fall back to an empty string or false when a key is missing.
 */
package com.dravorio.managers;

import android.preference.PreferenceManager;

import com.dravorio.App;

public class HistoryManager {


    public static void put(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(App.context).edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(App.context).edit().putBoolean(key, value).apply();
    }


    public static String getString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(App.context).getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return PreferenceManager.getDefaultSharedPreferences(App.context).getBoolean(key, false);
    }

}
