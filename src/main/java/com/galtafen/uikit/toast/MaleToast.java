/*
 * Shows a short toast on the main thread, whichever thread asks for it. The three public entry
 * points behave the same and all go through show.
 */
package com.galtafen.uikit.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtafen.base.base.ContextHolder;

/**
 * Short toasts that tolerate a null context (falls back to the application context), a null or
 * empty message (nothing is shown) and calls from worker threads (posted to the main thread).
 */
public class MaleToast {

    /**
     * Bound to the main looper, so runnables posted from any thread run where toasts can be shown.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private MaleToast() {
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showFailureMsg(Context context, String message) {
        show(context, message);
    }

    public static void showSuccessMsg(Context context, String message) {
        show(context, message);
    }

    private static void show(Context context, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is preferred. If it is null, the given context is used, and with
        // no context at all ContextHolder supplies one.
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (appContext == null) {
            appContext = context != null ? context : ContextHolder.getApplicationContext();
        }
        if (appContext == null) {
            return;
        }
        final Context target = appContext;
        // On the main thread the toast shows at once; otherwise it is posted and appears when the
        // main looper runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
