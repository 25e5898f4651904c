/*
 * A read-only pair of strings: a channel and its pay value.
 */
package com.draraVex.chat.model.settings;

public class PayListBean {
    private String channel;
    private String pay;

    public String getChannel() {
        return channel;
    }

    public String getPay() {
        return pay;
    }
}
