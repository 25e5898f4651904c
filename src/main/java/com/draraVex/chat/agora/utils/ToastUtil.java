/*
 * Toasts go through a Handler on the main looper, built once at class load, so callers on any
 * thread can pass text directly.
 */
package com.draraVex.chat.agora.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread; off the main thread they are posted to it.
 */
public class ToastUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The string is resolved on the caller's thread before any posting.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
