// Stand-in for the NetEase NIM SDK: online-status and other-client observers (told on the main thread).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<OnlineClient>>> clientObservers = new CopyOnWriteArrayList<>();

    /** A kick (KICKOUT, KICK_BY_OTHER_CLIENT) is only reported when a test calls NimStandIn.setOnlineStatus. */
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimStandIn.register(statusObservers, observer, register);
    }

    /** Never fires offline: there are no other clients. */
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        NimStandIn.register(clientObservers, observer, register);
    }

    /** Stand-in only: tells the status observers. */
    public void emitOnlineStatus(StatusCode status) {
        NimStandIn.emit(statusObservers, status);
    }
}
