// Stand-in for the NetEase NIM SDK: kind of session a message belongs to.
package com.netease.nimlib.sdk.msg.constant;

/**
 * The real enum also has other kinds, such as ChatRoom and System.
 */
public enum SessionTypeEnum {
    None,
    P2P,
    Team
}
