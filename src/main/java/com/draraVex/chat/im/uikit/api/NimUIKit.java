/*
 * A static facade over NimUIKitImpl: every call is passed straight through, so state and
 * call-order rules live in the implementation. The app registers view holders and customizations,
 * calls init once, then login; startP2PSession opens chats, and logout clears only the kit's
 * account. Registrations and customizations are stored by the implementation and read back later
 * by the chat and recent-contact screens, so they should be in place before those screens open.
 */
package com.draraVex.chat.im.uikit.api;

import android.content.Context;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.draraVex.chat.im.uikit.api.model.main.CustomPushContentProvider;
import com.draraVex.chat.im.uikit.api.model.recent.RecentCustomization;
import com.draraVex.chat.im.uikit.api.model.session.SessionCustomization;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.im.uikit.impl.NimUIKitImpl;

/**
 * Entry point of the IM UI kit. Everything is static and delegates to NimUIKitImpl.
 */
public final class NimUIKit {

    /**
     * Sets the kit up. Call once, in the main process, after NIMClient.init.
     */
    public static void init(Context context) {
        NimUIKitImpl.init(context);
    }

    /**
     * Logs into IM; the callback gets the login info of the account that is now logged in.
     */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NimUIKitImpl.login(loginInfo, callback);
    }

    /**
     * Clears the kit's account. The caller logs out of the SDK itself.
     */
    public static void logout() {
        NimUIKitImpl.logout();
    }

    /**
     * Opens the one-to-one chat with account.
     */
    public static void startP2PSession(Context context, String account) {
        // The account is the peer's, which is also the session id of that one-to-one chat.
        NimUIKitImpl.startP2PSession(context, account);
    }

    /**
     * Messages whose attachment is of class attach are drawn by a new instance of viewHolder.
     */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        NimUIKitImpl.setCustomPushContentProvider(provider);
    }

    /**
     * RecentContactAdapter reads this back through NimUIKitImpl for each row's digest and uses its
     * own default customization when none is set.
     */
    public static void setRecentCustomization(RecentCustomization customization) {
        NimUIKitImpl.setRecentCustomization(customization);
    }

    /**
     * Customization handed to every one-to-one chat. It may be set before init.
     */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonP2PSessionCustomization(customization);
    }
}
