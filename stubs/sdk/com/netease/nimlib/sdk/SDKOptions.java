// Stand-in for the NetEase NIM SDK: options given to NIMClient.init (plain data).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {
    /** Null means no status-bar notification for incoming messages. */
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Kept for completeness; the stand-in store lives in memory only. */
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public MessageNotifierCustomization messageNotifierCustomization;
    public MixPushConfig mixPushConfig;
}
