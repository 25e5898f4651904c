/*
 * Stores and reads strings in the private listString preferences file through the Context the
 * caller passes. Saves commit synchronously and ignore the result. The short getString returns an
 * empty string for a missing key, and clear empties the whole file.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Description ：List集合数据保存工具类
 */
public class ListStringSPUtils {
    // 保存在手机里面的文件名
    private static final String name = "listString";
    private static final int mode = Context.MODE_PRIVATE;

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getString(key, defValue);
    }

    /**
     * Same as the three-argument overload, with an empty-string default.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        return sp.getString(key, "");
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
