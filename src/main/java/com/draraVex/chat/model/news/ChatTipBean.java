/*
 * Carries one package-private tip string with a plain getter and setter.
 */
package com.draraVex.chat.model.news;

public class ChatTipBean {
    String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
