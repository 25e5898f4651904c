package com.draraVex.chat.view.news.im.mixpush;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * Handler of vendor (Xiaomi, Huawei, Meizu) push taps. The handler type asks for nothing, so the
 * SDK's default handling (opening the notification entrance, FakeActivity) applies.
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
