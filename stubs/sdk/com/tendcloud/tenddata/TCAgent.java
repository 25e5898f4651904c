// Stand-in for TalkingData's TCAgent: accepts the analytics calls and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Installs no crash handler, unlike TalkingData, which then reports uncaught exceptions.
 */
public class TCAgent {

    private TCAgent() {
    }

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
    }
}
