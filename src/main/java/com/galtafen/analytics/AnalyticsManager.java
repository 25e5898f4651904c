/*
 * Wraps the TCAgent analytics library behind one shared instance: onInint sets the library up and
 * turns on reporting of uncaught exceptions, and the other methods forward page, custom-event,
 * registration and login events to it. Page events use the Context stored when the instance was
 * first created, while onEvent uses the Context its caller passes in. The login methods differ
 * only in the account type they attach.
 */
package com.galtafen.analytics;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

/**
 * 统计相关
 */
public class AnalyticsManager {
    private Context mContext;
    private static AnalyticsManager mInstance = null;

    /**
     * Lazy singleton without synchronization. Only the first caller's Context is kept; the Context
     * given on any later call is ignored.
     */
    public static AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager(context);
        }

        return mInstance;
    }

    private AnalyticsManager(Context context) {
        this.mContext = context;
    }

    public void onInint(Context context) {
        TCAgent.init(context);
        // 上报未捕获的异常
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * 页面统计开始
     * @param classSimpleName: 页面名称
     */
    public void onPageStart(String classSimpleName) {
        // Uses the stored mContext rather than a caller's Context, so page events are tied to
        // whichever Context created the instance.
        TCAgent.onPageStart(mContext, classSimpleName);
    }

    /**
     * 页面统计结束
     * @param classSimpleName: 页面名称
     */
    public void onPageStop(String classSimpleName) {
        TCAgent.onPageEnd(mContext, classSimpleName);
    }

    /**
     * 自定义事件统计
     * @param context  当前上下文对象
     * @param eventId: 需要统计的事件eventId
     */
    public void onEvent(Context context, String eventId) {
        // Unlike the page methods, this uses the Context passed in, not the stored one.
        TCAgent.onEvent(context, eventId);
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    /**
     * 注册
     */
    public void onRegister(String accountID, String accountName) {
        // Registration is always tagged with the REGISTERED account type.
        TCAgent.onRegister(accountID, TDAccount.AccountType.REGISTERED, accountName);
    }

    /**
     * 账户事件统计
     */
    public void onLogin(String accountID, String accountName) {
        TCAgent.onLogin(accountID, TDAccount.AccountType.REGISTERED, accountName);
    }

    public void onLoginByWeixin(String accountID, String accountName) {
        // Same login event as onLogin, but the account type records the sign-in source.
        TCAgent.onLogin(accountID, TDAccount.AccountType.WEIXIN, accountName);
    }

    public void onLoginByQQ(String accountID, String accountName) {
        TCAgent.onLogin(accountID, TDAccount.AccountType.QQ, accountName);
    }

    public void onLoginByWeibo(String accountID, String accountName) {
        TCAgent.onLogin(accountID, TDAccount.AccountType.SINA_WEIBO, accountName);
    }

    public void onProfileSignIn(String puid) {
    }

    public void onProfileSignOff() {
    }

}
