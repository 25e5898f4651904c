// Stand-in for the NetEase NIM SDK: message-side observers. Registering the same observer twice counts once;
// events are delivered on the main thread (posted) to the observers registered at delivery time.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {

    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();

    /** Incoming messages of every session, and messages saved with saveMessageToLocal(msg, true). */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimStandIn.register(receiveObservers, observer, register);
    }

    /** Never fires offline. */
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        NimStandIn.register(receiptObservers, observer, register);
    }

    /** The recent contacts that changed (an empty list after clearMsgDatabase). */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimStandIn.register(recentObservers, observer, register);
    }

    /** Custom notifications from peers; offline only NimStandIn.receiveCustomNotification produces them. */
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NimStandIn.register(notificationObservers, observer, register);
    }

    // ---- stand-in only ----

    public void emitReceiveMessage(List<IMMessage> messages) {
        NimStandIn.emit(receiveObservers, messages);
    }

    public void emitRecentContact(List<RecentContact> contacts) {
        NimStandIn.emit(recentObservers, contacts);
    }

    public void emitCustomNotification(CustomNotification notification) {
        NimStandIn.emit(notificationObservers, notification);
    }
}
