/*
 * Converts dp to pixels from the system display metrics.
 */
package com.galtafen.uikit.emoji.utils;

import android.content.res.Resources;

public class ScreenUtil {

    /**
     * dp to pixels by the system display density; needs no Context.
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before the cast rounds to nearest for positive input: 10dp at density 2.75
        // gives 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
