/*
 * Reads and writes strings and booleans in one private preferences file named `launcher`.
 */
package com.bx.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's own settings, in one private preferences file.
 */
public class PrefsUtil {

    public static final String NAME = "launcher";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key that was never stored reads as the empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // `apply` writes in the background, so the value is visible to later reads at once but may
        // not be on disk yet.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
