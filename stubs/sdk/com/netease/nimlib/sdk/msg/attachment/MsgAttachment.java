// Stand-in for the NetEase NIM SDK: attachment of a message. Serializable because messages travel in intents.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON; for custom attachments this is what MsgAttachmentParser.parse reads back. */
    String toJson(boolean send);
}
