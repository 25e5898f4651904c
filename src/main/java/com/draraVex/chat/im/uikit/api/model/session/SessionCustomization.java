/*
 * Carries the chat screen's per-session settings: title buttons, extra input actions, the
 * background, and a send filter that subclasses override.
 */
package com.draraVex.chat.im.uikit.api.model.session;

import android.content.Context;
import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Per-session customization of the chat screen. It travels in the fragment arguments, so it and
 * everything it holds must be Serializable.
 */
public class SessionCustomization implements Serializable {

    /**
     * Buttons shown in the title bar of the chat screen.
     */
    public ArrayList<OptionsButton> buttons;

    /**
     * Extra input-panel actions, added after the built-in image and video actions.
     */
    public ArrayList<BaseAction> actions;

    /**
     * Chat background: an image uri, or a colour when the uri is empty (0 keeps the default).
     */
    public String backgroundUri;
    public int backgroundColor;

    /**
     * Returns false to keep a message from being sent; the screen then shows a local tip instead.
     */
    public boolean isAllowSendMessage(IMMessage message) {
        // Every message passes by default; a subclass overrides this to block some of them.
        return true;
    }

    /**
     * A title-bar button: its icon and what a tap does.
     */
    public static abstract class OptionsButton implements Serializable {

        /**
         * A drawable resource id; the chat screen sets it on a square ImageView in the title bar.
         */
        public int iconId;

        /**
         * sessionId is the peer's account and view is the tapped icon. Because buttons are
         * serialized with the customization, an anonymous subclass must not capture an outer
         * object that is not Serializable.
         */
        public abstract void onClick(Context context, View view, String sessionId);
    }
}
