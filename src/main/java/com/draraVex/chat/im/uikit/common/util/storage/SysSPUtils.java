/*
 * Writes string values to the private sys_config preferences file and wipes it; each call opens
 * the file by name and commits at once.
 */
package com.draraVex.chat.im.uikit.common.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the system session ids (sys_id, serv_id, withdraw). It is a file of its
 * own, apart from SPUtils, so each can be cleared separately.
 */
public class SysSPUtils {
    // 保存在手机里面的文件名
    private static final String name = "sys_config";

    private static final int mode = Context.MODE_PRIVATE;

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        // commit writes to storage before it returns; its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        // Removes every key in this file only.
        sp.edit().clear().commit();
    }
}
