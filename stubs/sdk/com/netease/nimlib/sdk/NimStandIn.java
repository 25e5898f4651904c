// Stand-in for the NetEase NIM SDK: not part of the SDK's API. The hooks a test (or debug code) calls to make
// things arrive that would come from the network: incoming messages, custom notifications, online-status
// changes, send failures, peers' profiles; plus read access to what the app sent, and the small internals
// (main-thread delivery, observer lists) the stand-in services share.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public final class NimStandIn {

    /** Intent extra of the status-bar notification's entrance activity: an ArrayList of IMMessage. */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    /** Notification channel of incoming-message notifications (API 26+). */
    public static final String NOTIFICATION_CHANNEL_ID = "nim_message";

    private NimStandIn() {
    }

    // ---- test hooks ----

    /** Drops all messages, recent contacts, observers, the parser and the login. Also done by NIMClient.init. */
    public static void reset() {
        NIMClient.dropServices();
    }

    /**
     * An incoming message: marked In and success (for P2P, from = the session), stored (unread +1 unless its
     * session is the open chat), then observeRecentContact and observeReceiveMessage are told, and, when
     * notifications are on and neither this session nor "all" is the chatting account, a status-bar
     * notification opening StatusBarNotificationConfig.notificationEntrance is posted.
     */
    public static void receiveMessage(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            message.setFromAccount(message.getSessionId());
        }
        message.setDirect(MsgDirectionEnum.In);
        message.setStatus(MsgStatusEnum.success);
        List<RecentContact> recents = new ArrayList<>();
        recents.add(msgService().store(message));
        List<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        NIMClient.getService(MsgServiceObserve.class).emitRecentContact(recents);
        NIMClient.getService(MsgServiceObserve.class).emitReceiveMessage(messages);
        showNotification(message);
    }

    /** An incoming P2P text message from fromAccount. */
    public static IMMessage receiveText(String fromAccount, String text) {
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.text);
        message.setContent(text);
        receiveMessage(message);
        return message;
    }

    /**
     * An incoming P2P custom message from fromAccount; attachmentJson is run through the registered
     * MsgAttachmentParser (for the app: {"type":11..18,"data":{...}}). Throws if no parser is registered
     * or it gives no attachment.
     */
    public static IMMessage receiveCustom(String fromAccount, String attachmentJson) {
        MsgAttachmentParser parser = msgService().getAttachmentParser();
        if (parser == null) {
            throw new IllegalStateException("no MsgAttachmentParser registered");
        }
        MsgAttachment attachment = parser.parse(attachmentJson);
        if (attachment == null) {
            throw new IllegalArgumentException("parser gave no attachment for " + attachmentJson);
        }
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.custom);
        message.setAttachment(attachment);
        receiveMessage(message);
        return message;
    }

    /** Tells observeCustomNotification observers (on the main thread). */
    public static void receiveCustomNotification(CustomNotification notification) {
        NIMClient.getService(MsgServiceObserve.class).emitCustomNotification(notification);
    }

    /** A P2P custom notification from fromAccount with this content (the app expects VideoRequestBean JSON). */
    public static CustomNotification receiveCustomNotification(String fromAccount, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(fromAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount(fromAccount);
        notification.setContent(content);
        receiveCustomNotification(notification);
        return notification;
    }

    /** Tells observeOnlineStatus observers, e.g. KICKOUT. */
    public static void setOnlineStatus(StatusCode status) {
        NIMClient.getService(AuthServiceObserver.class).emitOnlineStatus(status);
    }

    /** From now on sendMessage fails with this code (e.g. ResponseCode.RES_IN_BLACK_LIST); 0 or RES_SUCCESS ends that. */
    public static void setSendFailure(int code) {
        msgService().setSendFailure(code);
    }

    /** Puts a profile into UserService's cache (name and avatar may be null). */
    public static void setUserInfo(String account, String name, String avatar) {
        NIMClient.getService(UserService.class).putUserInfo(new NimUserInfo(account, name, avatar, null));
    }

    /** The session's stored messages, oldest first (sent, saved and received). */
    public static List<IMMessage> getMessages(String sessionId, SessionTypeEnum sessionType) {
        return msgService().queryMessageList(sessionId, sessionType);
    }

    /** Custom notifications the app sent, oldest first. */
    public static List<CustomNotification> getSentNotifications() {
        return new ArrayList<>(msgService().getSentNotifications());
    }

    /** The logged-in IM account, or null. */
    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    // ---- internals shared by the stand-in services ----

    /** Runs r on the main looper, always posted. */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Adds (once) or removes an observer. */
    public static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** Delivers event on the main thread to the observers registered at delivery time. */
    public static <T> void emit(final List<Observer<T>> observers, final T event) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static MsgService msgService() {
        return NIMClient.getService(MsgService.class);
    }

    private static void showNotification(IMMessage message) {
        Context context = NIMClient.getContext();
        SDKOptions options = NIMClient.getOptions();
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        MsgService msgService = msgService();
        if (context == null || config == null || config.notificationEntrance == null || !NIMClient.isNotificationOn()
                || "all".equals(msgService.getChattingAccount())
                || msgService.isChatting(message.getSessionId(), message.getSessionType())) {
            return;
        }
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
        String nick = info != null && info.getName() != null ? info.getName() : message.getFromAccount();
        MessageNotifierCustomization customization = options.messageNotifierCustomization;
        String content = customization != null ? customization.makeNotifyContent(nick, message) : null;
        if (content == null) {
            content = message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "你收到一条新消息";
        }
        String ticker = customization != null ? customization.makeTicker(nick, message) : null;

        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = new Intent(context, config.notificationEntrance);
        intent.putExtra(EXTRA_NOTIFY_CONTENT, messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = message.getSessionId().hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(config.vibrate);
            channel.enableLights(true);
            channel.setLightColor(config.ledARGB);
            if (!config.ring) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            int defaults = 0;
            if (config.ring) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (config.vibrate) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaults);
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        builder.setSmallIcon(icon)
                .setContentTitle(nick)
                .setContentText(content)
                .setTicker(ticker != null ? ticker : content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
