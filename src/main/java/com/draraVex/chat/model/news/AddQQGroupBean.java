/*
 * Pairs an action string with a nested AddQQGroupDataBean payload; either may be null until set,
 * and the payload is stored by reference.
 */
package com.draraVex.chat.model.news;

public class AddQQGroupBean {
    private String action;
    private AddQQGroupDataBean data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public AddQQGroupDataBean getData() {
        return data;
    }

    public void setData(AddQQGroupDataBean data) {
        this.data = data;
    }
}
