/*
 * Both methods ignore the message and return null for every message type, custom attachments
 * included, so no message gets its own push text or payload from here.
 */
package com.draraVex.chat.view.news.im.mixpush;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.api.model.main.CustomPushContentProvider;

import java.util.Map;

/**
 * Push text and payload of outgoing messages. The chat screen only sends text, image, audio and
 * video messages, whose SDK default push text fits, so both answers keep the defaults.
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        return null;
    }
}
