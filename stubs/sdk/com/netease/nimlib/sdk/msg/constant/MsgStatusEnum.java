// Stand-in for the NetEase NIM SDK: send status of a message.
package com.netease.nimlib.sdk.msg.constant;

/**
 * The real enum also has draft, read and unread.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
