/*
 * Typed static read and write helpers over one main private preferences file, plus a second file
 * used only by the login boolean pair. Each call fetches the file from the Context, edits a single
 * key and commits synchronously. Getters fall back to 0, 0L, an empty string or the caller's
 * default. clear empties only the main file, so anything written through saveLoginBoolean survives
 * it.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Description ：SharedPreferences工具类 (user session and app settings, wiped by clear() on logout)
 */
public class SPUtils {
    // 保存在手机里面的文件名
    private static final String name = "zb_config";
    // saveLoginBoolean 的文件名, clear() 不清除
    private static final String loginName = "zb_login_config";

    /**
     * MODE_PRIVATE makes both files readable only by this app.
     */
    private static final int mode = Context.MODE_PRIVATE;

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes, and its boolean result is not passed back to the
        // caller.
        editor.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null value removes the key.
     */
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

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        // An unset key reads as 0, the same as a stored 0, so this method cannot tell the two
        // apart.
        return sp.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getLong(key, 0L);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        // A key that was removed by saveString with a null value reads back as defValue.
        return sp.getString(key, defValue);
    }

    /**
     * Never null: a missing key gives "".
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getString(key, "");
    }

    /**
     * Kept in a separate file that clear() leaves alone.
     */
    public static void saveLoginBoolean(Context context, String key, boolean value) {
        // A key saved here is not visible to getBoolean, which reads the main file; read it back
        // only through getLoginBoolean.
        SharedPreferences sp = context.getSharedPreferences(loginName, mode);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getLoginBoolean(Context context, String key, boolean defValue) {
        // Reads the same file as saveLoginBoolean, and defValue applies when the key was never
        // saved there.
        return context.getSharedPreferences(loginName, mode).getBoolean(key, defValue);
    }

    /**
     * Wipes every key of this file (logout).
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        // Once committed, this removes every key in the main file, including values that were just
        // saved to it; the login file is not touched.
        editor.clear();
        editor.commit();
    }
}
