// Stand-in for ShareSDK: hands out platforms; authorisation fails unless a test arms it.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static String[] sNextAuth;

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
    }

    /** Test hook: the next showUser completes with this user instead of failing. */
    public static synchronized void completeNextAuth(String nickName, String icon, String openId) {
        sNextAuth = new String[]{nickName, icon, openId};
    }

    static synchronized String[] takeNextAuth() {
        String[] auth = sNextAuth;
        sNextAuth = null;
        return auth;
    }
}
