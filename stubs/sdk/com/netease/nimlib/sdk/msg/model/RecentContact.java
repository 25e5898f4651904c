// Stand-in for the NetEase NIM SDK: one row of the recent-session list: the session, its last message,
// its unread count and its tag bits (the app uses bit 1 for "pinned").
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String fromAccount;
    private MsgTypeEnum msgType = MsgTypeEnum.text;
    private String content = "";
    private MsgAttachment attachment;
    private long time;
    private long tag;
    private int unreadCount;

    /** A contact with no message yet: an empty text digest, never a null type. */
    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Stand-in only: used by MsgService. */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** Stand-in only: makes message the last one of this session. */
    public void setLastMessage(IMMessage message) {
        fromAccount = message.getFromAccount();
        msgType = message.getMsgType();
        content = message.getContent() != null ? message.getContent() : "";
        attachment = message.getAttachment();
        time = message.getTime();
    }
}
