/*
 * Reads and writes single String, float and boolean values in the app-private preferences file
 * named pref_app, one static call per value. Every method opens that same file, so a value saved
 * by a put method is read back by the matching getter under the same key.
 */
package com.selnorex.utils;

import android.content.Context;

public class SharedPrefsHelper {
    public SharedPrefsHelper() {
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        return context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in this process already sees the new value, but no write failure is
        // reported to the caller.
        context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null for a missing key. Likewise, getBoolean gives false and getFloat gives 0.0.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static float getFloat(Context context, String key) {
        return context.getSharedPreferences("pref_app", Context.MODE_PRIVATE).getFloat(key, 0.0F);
    }
}
