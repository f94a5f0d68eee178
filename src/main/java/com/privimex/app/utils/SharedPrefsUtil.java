/*
 * Every call opens the preferences file named by VoilinkAPI.CONFIG in private mode and reads or
 * writes one key. Values are stored per type, so a key must be read with the type it was written
 * with.
 */
package com.privimex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privimex.app.VoilinkAPI;

/**
 * The app's one preferences file, with the get/put forms the screens use.
 */
public class SharedPrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(VoilinkAPI.CONFIG, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // commit writes before returning; its boolean result is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * There is no int writer here; getInt on a key stored as another type throws
     * ClassCastException.
     */
    public static int getValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
