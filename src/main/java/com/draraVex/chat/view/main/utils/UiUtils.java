/*
 * Thin wrapper that forwards dp-to-pixel conversion to the uikit library's dip2px, so screens call
 * one place.
 */
package com.draraVex.chat.view.main.utils;

import android.content.Context;

/**
 * Density helpers for the app's screens.
 */
public class UiUtils {

    /**
     * dp → px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return com.galtafen.uikit.UiUtils.dip2px(context, dp);
    }
}
