// Stand-in for the NetEase NIM SDK: vendor push registration (kept, never called offline).
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {

    private static MixPushMessageHandler sHandler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        sHandler = handler;
    }
}
