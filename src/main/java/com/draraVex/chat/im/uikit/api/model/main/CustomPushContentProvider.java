/*
 * Gives, per message, the notification text and a key-value payload; either may be left to the
 * SDK.
 */
package com.draraVex.chat.im.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * Supplies the push text and payload of an outgoing message. Empty content or a null payload
 * keeps the SDK defaults.
 */
public interface CustomPushContentProvider {

    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
