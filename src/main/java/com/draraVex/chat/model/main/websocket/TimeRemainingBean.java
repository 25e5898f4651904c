/*
 * Carries a single int tip value, which defaults to 0 when unset.
 */
package com.draraVex.chat.model.main.websocket;

public class TimeRemainingBean {
    private int tip;

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }
}
