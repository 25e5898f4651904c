/*
 * Holds two strings, an Android key and an id, as the payload nested inside AddQQGroupBean; both
 * are null until assigned.
 */
package com.draraVex.chat.model.news;

public class AddQQGroupDataBean {
    private String androidKey;
    private String weixinId;

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }
}
