/*
 * Checks notification permission in two stages: first the app-level switch, then every channel the
 * app has created.
 */
package com.draraVex.chat.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user allows this app's notifications (Android O and up): the app switch is on and
 * no existing channel is switched off.
 */
public class NotificationsUpUtils {

    /**
     * TargetApi only silences the lint check. Callers must still guard for API 26 themselves,
     * because getNotificationChannels does not exist below it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isEnableV26(Context context) {
        // If the app-wide switch is off, the result is false no matter what the channels say.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager the channels cannot be checked, so the app switch alone decides the
        // result.
        if (manager == null) {
            return true;
        }
        // A single channel at IMPORTANCE_NONE makes the whole answer false, even if other channels
        // are on. With no channels at all the loop is skipped and the result is true.
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }
}
