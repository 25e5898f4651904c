/*
 * Carries one package-private tip string, which is null until it is set.
 */
package com.draraVex.chat.model.main.websocket;

public class TipBean {
    String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
