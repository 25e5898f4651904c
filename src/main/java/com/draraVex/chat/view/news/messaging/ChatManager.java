/*
 * Wraps the IM client library for one-to-one chat: sending text, image and custom messages and a
 * video-request notification, and observing incoming messages, recent sessions, custom
 * notifications, other logged-in clients and online status. One shared instance caches the last
 * queried recent-contact list, sorted with sticky sessions first and then newest first. Tag,
 * delete and getTag calls act only on that cache, so queryRecentContacts, called directly or by
 * the registered observers, must have run first. Each query then resolves user info for the
 * contacts, from the local cache or the server, and passes the list with an account-to-info map to
 * the RecentContactQueryListener.
 */
package com.draraVex.chat.view.news.messaging;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatManager {

    private MessageReceivedListener mMessageReceivedListener;
    private RecentContactQueryListener mRecentContactQueryListener;
    private String mAccount;
    /**
     * Bit in a RecentContact tag that marks a session as sticky; mComp sorts contacts with this
     * bit set ahead of the others.
     */
    public static final int RECENT_TAG_STICKY = 1;

    private ChatManager() {

    }

    public interface MessageReceivedListener{
        void onMessageReceived(List<IMMessage> messages);
    }

    public interface CustomNotificationListener {
        void onNotificationReceived(CustomNotification notification);
    }

    public interface RecentContactQueryListener {
        void onQueryResultReceived(List<RecentContact> recentContactList, Map<String, NimUserInfo> userInfoMap);
    }

    public interface OnlineClientStatusListener {
        void onStatusChanged(int status);
        void onKickOff();
    }

    private interface RecentContactUserInfoListener {
        void onUserInfoFetched(List<NimUserInfo> userInfos);
    }

    private static ChatManager mInstance;
    /**
     * Lazily creates the single instance on first call; every later call returns that same object,
     * so listeners and the contact cache are shared.
     */
    public static ChatManager getInstance(){
        if (mInstance == null){
            mInstance = new ChatManager();
        }
        return mInstance;
    }

    public void setMessageReceivedListener(MessageReceivedListener listener){
        mMessageReceivedListener = listener;
    }

    public void setRecentContactQueryListener(RecentContactQueryListener listener){
        mRecentContactQueryListener = listener;
    }

    public void sendText(String sessionId, String text){
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * The three values go into the message's remote extension under the keys cut_coin, is_cut and
     * coin, so the receiving side can read them alongside the text.
     */
    public void sendTextWithCost(String sessionId, String text, int cost, int is_cut, int reward){
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
        Map<String, Object> map = new HashMap<>();
        map.put("cut_coin", cost);
        map.put("is_cut", is_cut);
        map.put("coin", reward);
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void sendImage(String sessionId, String imagePath){
        File file = new File(imagePath);
        // The file's own name is passed as the display name of the image.
        IMMessage message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.P2P, file, file.getName());
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void sendGift(String sessionId, String content){
        // Sends the content string as a custom message with no attachment object.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, content, null);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Each call creates and registers a new observer, and nothing here unregisters it.
     */
    public void registerMessageObserver(){
        Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
            // 接收到可能多条消息
            @Override
            public void onEvent(List<IMMessage> messages) {
                // Refreshes the recent-contact cache before the listener is told about the new
                // messages.
                queryRecentContacts();
                if (mMessageReceivedListener != null){
                    mMessageReceivedListener.onMessageReceived(messages);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * Any change to recent sessions triggers a full re-query rather than merging the changed
     * entries.
     */
    public void registerRecentContactsObserver(){
        Observer<List<RecentContact>> recentContacts = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> messages) {
                queryRecentContacts();
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContacts, true);
    }

    /**
     * Asynchronous: the result lands in mRecentContacts and is forwarded through
     * checkRecentContacts. A null list in onResult leaves the previous cache untouched.
     */
    public void queryRecentContacts(){
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if (recents == null){
                           return;
                        }
                        mRecentContacts = sortRecentContacts(recents);
                        checkRecentContacts(mRecentContacts);
                    }

                    @Override
                    public void onSuccess(List<RecentContact> result) {
                        // Success goes through the same sort-and-resolve path as onResult, so the
                        // cache is replaced either way.
                        mRecentContacts = sortRecentContacts(result);
                        checkRecentContacts(mRecentContacts);
                    }
                });
    }

    public void clearRecentContact(String id){
        // Resets only the unread count for this session; the contact stays in the recent list and
        // in the cache.
        NIMClient.getService(MsgService.class).clearUnreadCount(id, SessionTypeEnum.P2P);
    }

    public int getAllRecentContactNumber(){
        // Returns the unread total summed over all sessions, not the number of recent contacts.
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * Collects contact ids in sorted order and asks for their user info. The listener fires only
     * if that info comes back non-empty, so an empty contact list or a failed fetch never reaches
     * mRecentContactQueryListener.
     */
    private void checkRecentContacts(List<RecentContact> finalResult){
        if (finalResult == null){
            return;
        }
        List<String> accounts = new ArrayList<String>();
        for (RecentContact recentContact : finalResult) {
            accounts.add(recentContact.getContactId());
        }
        getRecentContactUserInfoList(accounts, new RecentContactUserInfoListener() {
            @Override
            public void onUserInfoFetched(List<NimUserInfo> userInfo) {
                if (userInfo.size() == 0){
                    return;
                }
                Map<String, NimUserInfo> map = new HashMap<>();
                for (NimUserInfo nimUserInfo : userInfo){
                    // Keyed by account so the listener can look up each contact's info by its
                    // contact id; if an account appears twice, the later entry wins.
                    map.put(nimUserInfo.getAccount(), nimUserInfo);
                }
                if (mRecentContactQueryListener != null){
                    mRecentContactQueryListener.onQueryResultReceived(finalResult, map);
                }
            }
        });
    }

    public void updateUserInfo(String name, String avatarUrl, String extend){
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        fields.put(UserInfoFieldEnum.Name, name);
        fields.put(UserInfoFieldEnum.AVATAR, avatarUrl);
        fields.put(UserInfoFieldEnum.EXTEND, extend);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {

            }
        });
    }

    /**
     * Cache of the last sorted query result, replaced on every query and read by the tag, delete
     * and getter methods.
     */
    private List<RecentContact> mRecentContacts = new ArrayList<>();
    /**
     * Orders contacts for sortRecentContacts: sticky first, then by descending time.
     */
    private Comparator<RecentContact> mComp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // Only the sticky bit is compared. Example: tags 1 and 0 give 1 - 0 = 1, which returns
            // -1, so o1 comes first.
            long isSticky = (o1.getTag() & ChatManager.RECENT_TAG_STICKY) - (o2.getTag() & ChatManager.RECENT_TAG_STICKY);
            if (isSticky != 0) {
                return isSticky > 0 ? -1 : 1;
            } else {
                // Newer first. Example: times 200 and 100 give delta 100 > 0, which returns -1,
                // placing the 200 contact ahead.
                long delta = o1.getTime() - o2.getTime();
                return delta == 0 ? 0 : (delta > 0 ? -1 : 1);
            }
        }
    };

    public void getRecentContactUserInfoList(List<String> accounts, final RecentContactUserInfoListener listener){
        // Reads the locally cached user info first; a server fetch is made only when that cache
        // cannot cover every account.
        final List<NimUserInfo> userInfos = NIMClient.getService(UserService.class).getUserInfoList(accounts);

        // With no accounts the listener is never called.
        if (accounts.size() == 0){
            return;
        }
        // A missing, empty or partial local result (for example 2 entries for 3 accounts) triggers
        // a server fetch for all accounts. On failure or exception the listener is not called.
        if (userInfos == null || userInfos.size() == 0 || userInfos.size()!= accounts.size()){
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> userInfo) {
                    listener.onUserInfoFetched(userInfo);
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } else {
            listener.onUserInfoFetched(userInfos);
        }
    }

    /**
     * Sends data to uid as a custom notification rather than a chat message, so it creates no
     * history entry.
     */
    public void sendVideoRequest(String data, String uid){
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(uid);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(data);
        // Delivers to the user even when they are offline, and push is enabled with the
        // video-request alert text.
        notification.setSendToOnlineUserOnly(false);
        notification.setApnsText("你有一个视频请求");
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        // The notification does not raise the recipient's unread count.
        config.enableUnreadCount = false;
        notification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    public void registerCustomNotification(final CustomNotificationListener listener){
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                listener.onNotificationReceived(customNotification);
            }
        }, true);
    }

    public String getAccount() {
        return mAccount;
    }

    /**
     * ORs the given bits into the tag of each cached contact with this id and saves it. Example:
     * existing tag 2, tag 1 gives 3.
     */
    public void addTag(String sessionId, long tag){
        for (RecentContact contact: mRecentContacts){
            if (contact.getContactId().equals(sessionId)){
                tag = tag | contact.getTag();
                contact.setTag(tag);
                NIMClient.getService(MsgService.class).updateRecent(contact);
            }
        }
    }

    /**
     * Clears the given bits from the cached contact's tag and saves it. Example: existing tag 3,
     * tag 1 gives 3 & ~1 = 2.
     */
    public void removeTag(String sessionId, long tag){
        for (RecentContact contact: mRecentContacts){
            if (contact.getContactId().equals(sessionId)){
                tag = contact.getTag() & (~tag);
                contact.setTag(tag);
                NIMClient.getService(MsgService.class).updateRecent(contact);
            }
        }
    }
    
    /**
     * Returns 0 when the session is not in the cache, the same as a contact with no tag bits.
     */
    public long getTag(String sessionId){
        for (RecentContact contact: mRecentContacts){
            if (contact.getContactId().equals(sessionId)){
                return contact.getTag();
            }
        }
        return 0;
    }

    public void clearChattingHistory(String sessionId){
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.P2P);
    }

    /**
     * Kicks nothing immediately. It registers an observer, and every time the library reports
     * other online clients for this account, each one is kicked. Kick results are ignored.
     */
    public void kickOtherClient(){
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(new Observer<List<OnlineClient>>() {
            @Override
            public void onEvent(List<OnlineClient> onlineClients) {
                if (onlineClients == null){
                    return;
                }
                for (OnlineClient client : onlineClients){
                    // 踢掉列表里的每一个客户端
                    NIMClient.getService(AuthService.class).kickOtherClient(client).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {

                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Forwards every status change as its numeric value. For KICK_BY_OTHER_CLIENT or KICKOUT it
     * also calls onKickOff after onStatusChanged. A null listener makes the observer do nothing.
     */
    public void observeOnlineStatus(final OnlineClientStatusListener listener){
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode){
                if (listener != null){
                    listener.onStatusChanged(statusCode.getValue());
                    if (StatusCode.KICK_BY_OTHER_CLIENT == statusCode || StatusCode.KICKOUT == statusCode){
                        listener.onKickOff();
                    }
                }
            }
        }, true);
    }

    /**
     * Deletes the matching session from the library and from the cache.
     */
    public void deleteRecentContact(String sessionId){
        Iterator<RecentContact> iterator = mRecentContacts.iterator();
        while (iterator.hasNext()){
            RecentContact contact = iterator.next();
            if (contact.getContactId().equals(sessionId)){
                NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                // Removal goes through the iterator because removing from the list inside the loop
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Sorts the given list in place with mComp and returns that same list; an empty list is
     * returned unsorted.
     */
    private List<RecentContact> sortRecentContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return list;
        }

        Collections.sort(list, mComp);

        return list;
    }

    /**
     * Returns the cache list itself, so changes made by the caller alter the cache that the tag
     * and delete methods search.
     */
    public List<RecentContact>getRecentContects(){
        return mRecentContacts;
    }
}
