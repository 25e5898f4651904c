/*
 * Reads display sizes in pixels: width and height come from the system resources, which need no
 * Context, while the status bar height is looked up at run time by its framework dimension name in
 * the caller's resources.
 */
package com.draraVex.chat.view.base.utils.view.svga;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes in pixels, for sizing the full-screen dialog window.
 */
public class UIUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 when the system does not define a status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
