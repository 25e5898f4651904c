/*
 * Chooses between the self and peer recall wording by comparing the recalling account with the
 * logged-in one.
 */
package com.draraVex.chat.im.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.impl.NimUIKitImpl;

/**
 * Text of the tip that replaces a recalled message.
 */
public class MessageRevokeTip {

    /**
     * Worded for our own recall or the peer's. Without a known account, a one-to-one session tells
     * them apart: its id is the peer's account.
     */
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = NimUIKitImpl.getAccount();
        // E.g. logged in as a, revokeAccount a gives the self wording; with no account known and
        // session peer b, revokeAccount b gives the peer wording.
        boolean mine = account != null ? account.equals(revokeAccount)
                : !TextUtils.equals(revokeAccount, item.getSessionId());
        return mine ? "你撤回了一条消息" : "对方撤回了一条消息";
    }
}
