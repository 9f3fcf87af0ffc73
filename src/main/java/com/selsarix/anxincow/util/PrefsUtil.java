/*
 * Static wrapper around one private SharedPreferences file named "Global", taken from the
 * application instance when the class first loads. Every put, remove and clear goes through one
 * shared Editor and is committed at once, so the change is written before the method returns.
 * Getters fall back to "", false, 0 or 0f when a key is absent.
 */
package com.selsarix.anxincow.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsarix.anxincow.AnxincowApp;

/**
 * 数据持久化工具类
 */
public class PrefsUtil {

    private static final SharedPreferences preferences;
    private static final SharedPreferences.Editor editor;

    static {
        // Loading this class requires AnxincowApp.getInstance() to already return the application,
        // or the initializer fails.
        preferences = AnxincowApp.getInstance().getSharedPreferences("Global", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private PrefsUtil() {
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its success flag is not returned.
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public static float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public static void clear() {
        // Deletes every key in the "Global" file, including keys written outside this class.
        editor.clear();
        editor.commit();
    }
}
