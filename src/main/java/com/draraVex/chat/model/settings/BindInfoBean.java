/*
 * Four read-only strings, one for each binding: mobile, wechat, qq and weibo. Any of them is null
 * when the field was never filled.
 */
package com.draraVex.chat.model.settings;

public class BindInfoBean {
    private String mobile;
    private String wechat;
    private String qq;
    private String weibo;

    public String getMobile() {
        return mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public String getQq() {
        return qq;
    }

    public String getWeibo() {
        return weibo;
    }
}
