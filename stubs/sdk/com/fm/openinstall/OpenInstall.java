// Stand-in for OpenInstall: accepts the set-up calls; getInstall reports empty install data on the
// main thread, and getWakeUp reports nothing (no intent is an OpenInstall wake-up here).
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    private OpenInstall() {
    }

    public static void clipBoardEnabled(boolean enabled) {
    }

    public static void preInit(Context context) {
    }

    /**
     * Empty here, unlike OpenInstall, which sets up its SDK here.
     */
    public static void init(Context context) {
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        return false;
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }
}
