/*
 * Wraps one private SharedPreferences file in static save and get methods for strings, ints and
 * booleans. Every method reads the static preferences field, so any call before init throws a
 * NullPointerException.
 */
package com.norlenor.carservice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (one SharedPreferences file). init runs in MyApplication.onCreate.
 */
public class PreferenceUtil {

    private static final String NAME = "carservice";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context keeps the static field from holding an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once through
        // this same object.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key gives the empty string, never null.
        return preferences.getString(key, "");
    }

    public static void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
