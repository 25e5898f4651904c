/*
 * Static read and write helpers for booleans, ints and strings in the private city_config
 * preferences file, opened from the Context each caller passes. Saves go through commit and block
 * until written, ignoring the returned success flag. Getters for ints and strings come in pairs:
 * one takes an explicit default, and one falls back to 0 or an empty string; getBoolean always
 * needs a default.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Description ：SharedPreferences工具类
 */

public class CitySPUtils {
    // 保存在手机里面的文件名
    private static final String name = "city_config";

    private static final int mode = Context.MODE_PRIVATE;

    /**
     * The file name and mode are fixed, so any Context of the app reaches the same city_config
     * file.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getInt(key, defValue);
    }

    /**
     * Behaves like getInt with a default of 0, so a stored 0 and a missing key look the same.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getInt(key, 0);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getString(key, "");
    }

    /**
     * Removes every key in city_config at once.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
