/*
 * Shows short toasts from any thread: on the main thread the toast appears at once, and on any
 * other thread the same toast is posted to a handler bound to the main looper, so it appears
 * later.
 */
package com.draraVex.chat.im.uikit.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread; they are always shown on the main thread.
 */
public class ToastHelper {

    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, final String text) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        // The application context is used when there is one, so a posted toast holds no reference
        // to the caller's context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
