// Stand-in for the NetEase NIM SDK: online status sent to AuthServiceObserver.observeOnlineStatus observers.
package com.netease.nimlib.sdk;

/**
 * Only four states here; the real StatusCode also has connecting, syncing and error states.
 */
public enum StatusCode {
    UNLOGIN(0),
    LOGINED(1),
    KICKOUT(2),
    KICK_BY_OTHER_CLIENT(3);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
