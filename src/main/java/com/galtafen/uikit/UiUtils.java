/*
 * Static helpers for the UI kit; the permission check only forwards to Utility.checkPermission.
 */
package com.galtafen.uikit;

import android.content.Context;

import com.galtafen.base.base.utils.Utility;

/**
 * Density and permission helpers for the ui kit.
 */
public class UiUtils {

    private UiUtils() {
    }

    /**
     * dp → px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean checkPermission(Context context, String permission) {
        return Utility.checkPermission(context, permission);
    }
}
