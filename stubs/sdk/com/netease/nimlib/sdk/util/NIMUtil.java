// Stand-in for the NetEase NIM SDK: process helper.
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class NIMUtil {

    /** True unless this process is a secondary one, named "<package>:<suffix>". */
    public static boolean isMainProcess(Context context) {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name == null || !name.startsWith(context.getPackageName() + ":");
    }
}
