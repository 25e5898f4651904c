/*
 * Holds one process-wide Context that is set once. A null argument throws, repeat init calls keep
 * the first value, and getApplicationContext returns null until init has run.
 */
package com.galtafen.base.base;

import android.content.Context;

public final class ContextHolder {

    private static Context sApplicationContext = null;
    private static boolean sInited = false;

    public static synchronized void init(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("applicationContext cannot be null");
        }
        if (sInited) {
            return;
        }

        sApplicationContext = applicationContext;
        sInited = true;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
