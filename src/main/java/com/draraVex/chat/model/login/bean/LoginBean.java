/*
 * Wraps a single BaseUserInfo reference; the getter returns the same object that was stored, so
 * changes made through it are shared.
 */
package com.draraVex.chat.model.login.bean;

import com.draraVex.chat.model.user.bean.BaseUserInfo;

public class LoginBean {
    private BaseUserInfo userinfo;

    public BaseUserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(BaseUserInfo userinfo) {
        this.userinfo = userinfo;
    }
}
