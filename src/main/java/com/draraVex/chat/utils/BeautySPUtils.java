/*
 * Static helpers that read and write booleans, floats and strings in the private beauty_config
 * preferences file. The file is opened from BaseApplication's application context on every call,
 * so callers pass no Context. Writes use commit, which saves synchronously and whose result is
 * ignored; reads fall back to false, 0 or an empty string for a missing key.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.draraVex.chat.view.base.BaseApplication;

/**
 * Description ：SharedPreferences工具类
 */

public class BeautySPUtils {
    // 保存在手机里面的文件名
    private static final String name = "beauty_config";
    private static final int mode = Context.MODE_PRIVATE;

    /**
     * Every method opens the same file, so one key written here with one type and read back with
     * another type clashes.
     */
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * putFloat unboxes the value, so passing null throws.
     */
    public static void saveFloat(String key, Float value) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void saveString(String key, String value) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        return sp.getBoolean(key, false);
    }

    /**
     * Returns a boxed Float that is never null, because a missing key yields 0.
     */
    public static Float getFloat(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        return sp.getFloat(key, 0);
    }

    public static String getString(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        return sp.getString(key, "");
    }

    /**
     * Empties the whole beauty_config file, not only keys written through one method.
     */
    public static void clear() {
        SharedPreferences sp = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
