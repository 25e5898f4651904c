/*
 * Maps the type of a recent contact's last message to the digest line shown for it: text-like
 * types show their content, and other known types show a fixed placeholder.
 */
package com.draraVex.chat.im.uikit.impl.customization;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.draraVex.chat.im.uikit.api.model.recent.RecentCustomization;

/**
 * Default digest of a recent contact: the text itself, or a placeholder naming the message type.
 */
public class DefaultRecentCustomization implements RecentCustomization {

    @Override
    public String getDefaultDigest(RecentContact recent) {
        // A contact with no message type gets an empty digest.
        if (recent.getMsgType() == null) {
            return "";
        }
        switch (recent.getMsgType()) {
            case text:
            case tip:
            case robot:
                // Text, tip and robot fall through to this shared case, and null content gives an
                // empty string.
                return recent.getContent() != null ? recent.getContent() : "";
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case custom:
                return "[自定义消息]";
            default:
                // Any type not listed above gets the unknown placeholder.
                return "[未知消息]";
        }
    }
}
