// Stand-in for the NetEase NIM SDK: how an incoming message is shown in the status bar (plain data).
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** Activity opened by a tap; it gets the extra NimStandIn.EXTRA_NOTIFY_CONTENT (ArrayList of IMMessage). */
    public Class<? extends Activity> notificationEntrance;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean ring = true;
    public boolean vibrate = true;
}
