/*
 * Static helpers that read and write settings by key in the app's default SharedPreferences.
 * Strings can only be read, while booleans can be read and saved.
 */
package org.Obrovia.LongScreen;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and saves the app's settings in its default SharedPreferences.
 */
public class PreferencesHelper {

    public static String readFromPreferences(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean readFromPreferences(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveToPreferences(Context context, String key, boolean value) {
        // apply changes the in-memory preferences at once and writes to disk later, so a read
        // right after this already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
