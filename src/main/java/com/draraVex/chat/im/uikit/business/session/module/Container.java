/*
 * Holds the four references that the chat panels and actions share. All are final, so a new
 * session or activity needs a new Container, which panels take in through their reload methods.
 */
package com.draraVex.chat.im.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * What the chat panels and actions share: the hosting activity, the session and the proxy back
 * into the chat screen.
 */
public class Container {

    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
