// Stand-in for the NetEase NIM SDK: the in-process message store. Messages are kept per session in the
// order they were stored; each session has one RecentContact (last message, unread count, tag).
// Observers are told through MsgServiceObserve, on the main thread. Nothing is sent anywhere.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.PendingResult;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    /** Chatting account meaning "no chat open". */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "none";

    private final Map<String, List<IMMessage>> messages = new LinkedHashMap<>();
    private final Map<String, RecentContact> recents = new LinkedHashMap<>();
    private final List<CustomNotification> sentNotifications = new ArrayList<>();
    private MsgAttachmentParser parser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private int sendFailure;

    /**
     * The open chat. A real session also has its unread count reset; "all" and
     * MSG_CHATTING_ACCOUNT_NONE only switch notifications.
     */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        if (!MSG_CHATTING_ACCOUNT_NONE.equals(account) && !"all".equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    /** Stores the message and updates its recent contact; notify also hands it to observeReceiveMessage. */
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        notifyRecent(store(message));
        if (notify) {
            List<IMMessage> list = new ArrayList<>();
            list.add(message);
            observe().emitReceiveMessage(list);
        }
    }

    /**
     * Marks the message outgoing and sent, stores it and tells observeRecentContact. It is not echoed
     * to observeReceiveMessage. Fails (status fail, onFailed(code)) while NimStandIn.setSendFailure is set.
     */
    public PendingResult<Void> sendMessage(IMMessage message, boolean resend) {
        // resend is ignored, so sending a failed message again appends a second copy to its
        // session; the real SDK treats the flag as a resend of that message.
        message.setDirect(MsgDirectionEnum.Out);
        // The status is final before the call returns; the real SDK leaves the message as sending
        // and reports success or fail later, once the server answers.
        message.setStatus(sendFailure == 0 ? MsgStatusEnum.success : MsgStatusEnum.fail);
        notifyRecent(store(message));
        return sendFailure == 0 ? PendingResult.<Void>success(null) : PendingResult.<Void>failure(sendFailure);
    }

    /** Sets the stored message with the same uuid to this message's status. */
    public void updateIMMessageStatus(IMMessage message) {
        List<IMMessage> list = messages.get(key(message.getSessionId(), message.getSessionType()));
        if (list != null) {
            for (IMMessage stored : list) {
                if (stored.getUuid().equals(message.getUuid())) {
                    stored.setStatus(message.getStatus());
                }
            }
        }
    }

    /** The session's stored messages, oldest first (stand-in for the kit's history load). */
    public List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = messages.get(key(sessionId, sessionType));
        return list != null ? new ArrayList<>(list) : new ArrayList<IMMessage>();
    }

    /** Every recent contact, newest first. */
    public PendingResult<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact o1, RecentContact o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        return PendingResult.success(list);
    }

    /** The live contact of that session, or null. */
    public RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        return recents.get(key(account, sessionType));
    }

    /** A contact with no message (empty text digest) carrying tag and time; observers are told. */
    public RecentContact createEmptyRecentContact(String account, SessionTypeEnum sessionType, long tag, long time,
                                                  boolean saveToDb) {
        // saveToDb is ignored and the contact is always kept in memory; the real SDK stores it in
        // its database only when saveToDb is true.
        RecentContact contact = recents.get(key(account, sessionType));
        if (contact == null) {
            contact = new RecentContact(account, sessionType);
            contact.setTime(time);
            recents.put(key(account, sessionType), contact);
        }
        contact.setTag(tag);
        notifyRecent(contact);
        return contact;
    }

    public void updateRecent(RecentContact contact) {
        recents.put(key(contact.getContactId(), contact.getSessionType()), contact);
    }

    public void updateRecentAndNotify(RecentContact contact) {
        updateRecent(contact);
        notifyRecent(contact);
    }

    /** Removes the contact; its messages stay. */
    public void deleteRecentContact(RecentContact contact) {
        recents.remove(key(contact.getContactId(), contact.getSessionType()));
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact contact = recents.get(key(account, sessionType));
        if (contact != null && contact.getUnreadCount() != 0) {
            contact.setUnreadCount(0);
            notifyRecent(contact);
        }
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact contact : recents.values()) {
            total += contact.getUnreadCount();
        }
        return total;
    }

    /** Deletes the session's messages; its recent contact stays. */
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        messages.remove(key(account, sessionType));
    }

    /** Deletes every message, and with clearRecent every recent contact (observers get an empty list). */
    public void clearMsgDatabase(boolean clearRecent) {
        messages.clear();
        if (clearRecent) {
            recents.clear();
            observe().emitRecentContact(new ArrayList<RecentContact>());
        }
    }

    /** Recorded only (NimStandIn.getSentNotifications); there is no peer offline. */
    public void sendCustomNotification(CustomNotification notification) {
        notification.setFromAccount(NIMClient.getService(AuthService.class).getAccount());
        sentNotifications.add(notification);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    // ---- stand-in only, used by NimStandIn ----

    public MsgAttachmentParser getAttachmentParser() {
        return parser;
    }

    public List<CustomNotification> getSentNotifications() {
        return sentNotifications;
    }

    public void setSendFailure(int code) {
        sendFailure = code == ResponseCode.RES_SUCCESS ? 0 : code;
    }

    /** True if that session is the open chat. */
    public boolean isChatting(String sessionId, SessionTypeEnum sessionType) {
        return sessionId.equals(chattingAccount) && sessionType == chattingType;
    }

    public String getChattingAccount() {
        return chattingAccount;
    }

    /**
     * Appends the message to its session and makes it the session's last message. An incoming message
     * raises the unread count unless its session is the open chat or its config disables that.
     */
    public RecentContact store(IMMessage message) {
        String key = key(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        RecentContact contact = recents.get(key);
        if (contact == null) {
            contact = new RecentContact(message.getSessionId(), message.getSessionType());
            recents.put(key, contact);
        }
        contact.setLastMessage(message);
        boolean countUnread = message.getConfig() == null || message.getConfig().enableUnreadCount;
        if (message.getDirect() == MsgDirectionEnum.In && countUnread
                && !isChatting(message.getSessionId(), message.getSessionType())) {
            contact.setUnreadCount(contact.getUnreadCount() + 1);
        }
        return contact;
    }

    private void notifyRecent(RecentContact contact) {
        List<RecentContact> list = new ArrayList<>();
        list.add(contact);
        observe().emitRecentContact(list);
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }
}
