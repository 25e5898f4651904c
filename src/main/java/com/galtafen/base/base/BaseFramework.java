/*
 * Runs one-time framework setup: the first init call stores the application context in
 * ContextHolder, later calls return at once, and a null argument throws.
 */
package com.galtafen.base.base;

import android.content.Context;

public class BaseFramework {
    private static boolean sInited = false;

    public static synchronized void init(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("applicationContext cannot be null");
        }
        if (sInited) {
            return;
        }

        // Stores the application context rather than the given one, so an Activity passed in is
        // not the one held.
        ContextHolder.init(applicationContext.getApplicationContext());
        sInited = true;
    }
}
