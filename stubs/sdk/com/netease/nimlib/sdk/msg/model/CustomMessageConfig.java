// Stand-in for the NetEase NIM SDK: per-message switches; enableUnreadCount false keeps a received or saved
// message from raising its session's unread count.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /**
     * Only this switch exists here; the real config also has flags such as enablePush and
     * enableHistory.
     */
    public boolean enableUnreadCount = true;
}
