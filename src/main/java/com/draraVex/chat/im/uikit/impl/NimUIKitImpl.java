/*
 * Holds the kit's process-wide state in static fields: the logged-in account, the options, the
 * recent and session customizations and the push content provider. init creates fresh options and
 * a default recent customization. login records the account and then hands the SDK result back to
 * the caller, and logout only clears that account. Opening a chat passes the stored session
 * customization to P2PMessageActivity, and holder registration goes straight to
 * MsgViewHolderFactory.
 */
package com.draraVex.chat.im.uikit.impl;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.draraVex.chat.im.uikit.api.UIKitOptions;
import com.draraVex.chat.im.uikit.api.model.main.CustomPushContentProvider;
import com.draraVex.chat.im.uikit.api.model.recent.RecentCustomization;
import com.draraVex.chat.im.uikit.api.model.robot.RobotInfoProvider;
import com.draraVex.chat.im.uikit.api.model.session.SessionCustomization;
import com.draraVex.chat.im.uikit.business.session.activity.P2PMessageActivity;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.draraVex.chat.im.uikit.impl.customization.DefaultRecentCustomization;

/**
 * State of the kit behind the NimUIKit facade: the logged-in account, the options and the
 * customizations. Message holders are registered with MsgViewHolderFactory.
 */
public final class NimUIKitImpl {

    /**
     * Set only by a successful login here and cleared by logout.
     */
    private static String account;
    /**
     * Every init call replaces this with a fresh default object, so changes made to the earlier
     * object do not carry over.
     */
    private static UIKitOptions options;
    private static RecentCustomization recentCustomization;
    /**
     * Null until set, then passed as is to every P2P session opened afterwards.
     */
    private static SessionCustomization commonP2PSessionCustomization;
    private static CustomPushContentProvider customPushContentProvider;

    /**
     * The app has no robots, so every lookup answers null.
     */
    private static final RobotInfoProvider robotInfoProvider = new RobotInfoProvider() {
        @Override
        public NimRobotInfo getRobotByAccount(String account) {
            return null;
        }
    };

    public static void init(Context context) {
        options = new UIKitOptions();
        // The default is filled in only when nothing is set, so a customization set before init is
        // kept.
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization();
        }
    }

    /**
     * Logs in through the SDK, records the account and answers with the SDK's login info.
     */
    public static void login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // If the SDK answers with null, the LoginInfo that was sent is used, so the
                // callback gets that instead of null.
                LoginInfo info = param != null ? param : loginInfo;
                // The account is stored before the caller's callback runs, so getAccount already
                // answers inside onSuccess.
                account = info.getAccount();
                // The callback is optional; success, failure and exception are all dropped when it
                // is null.
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * Forgets the account. The SDK logout is the caller's own step.
     */
    public static void logout() {
        account = null;
    }

    public static void startP2PSession(Context context, String account) {
        // Uses whichever session customization was set last, or null if none was set.
        P2PMessageActivity.start(context, account, commonP2PSessionCustomization, null);
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    /**
     * The account of the last NimUIKit.login, or null (also after an automatic login at start-up).
     */
    public static String getAccount() {
        return account;
    }

    /**
     * Never null: before init the defaults are used.
     */
    public static UIKitOptions getOptions() {
        // Creates defaults lazily so callers that run before init still get an object; init later
        // replaces it.
        if (options == null) {
            options = new UIKitOptions();
        }
        return options;
    }

    public static RobotInfoProvider getRobotInfoProvider() {
        return robotInfoProvider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    /**
     * Never null after init: the default digest is used until the app sets its own.
     */
    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }

    public static void setRecentCustomization(RecentCustomization customization) {
        recentCustomization = customization;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }
}
