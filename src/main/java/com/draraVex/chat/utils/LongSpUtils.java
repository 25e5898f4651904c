/*
 * Static helpers that store long values in their own private preferences file, separate from the
 * files used by the other preference utilities.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Description ：SharedPreferences工具类 for timestamps that survive logout (key "time": last
 * notification-permission prompt).
 */
public class LongSpUtils {
    // 保存在手机里面的文件名
    private static final String name = "long_config";

    private static final int mode = Context.MODE_PRIVATE;

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        // commit writes synchronously, so this call blocks until the value is on disk.
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        // A key that was never saved reads as 0. A caller comparing against the current time
        // therefore sees a very large elapsed value the first time.
        return sp.getLong(key, 0L);
    }
}
