// Stand-in for the NetEase NIM SDK: turns custom-message JSON into an attachment (registered through MsgService).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
