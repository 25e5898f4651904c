/*
 * Static boolean read and write helpers for one private preferences file. Every call reopens that
 * same named file through the given Context.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Description ：SharedPreferences工具类 for settings that survive logout (SPUtils.clear does not touch
 * this file): new_message_notice, ring_notice, shake_notice, flutter_notice.
 */
public class NoClearSPUtils {
    // 保存在手机里面的文件名
    private static final String name = "no_clear_config";

    private static final int mode = Context.MODE_PRIVATE;

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit is synchronous, so the value is stored before this method returns.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        // The caller supplies the default, so a switch that was never saved reads as whatever
        // defValue that particular call passes.
        return sp.getBoolean(key, defValue);
    }
}
