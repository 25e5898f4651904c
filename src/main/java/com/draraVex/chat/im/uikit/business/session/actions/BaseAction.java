/*
 * Base for input-panel actions. The panel binds each action to a Container and to its position in
 * the panel. The action then reads the activity, peer account and session type from the container,
 * starts requests with makeRequestCode, and sends messages through the container's proxy.
 */
package com.draraVex.chat.im.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.business.session.module.Container;

import java.io.Serializable;

/**
 * An input-panel action (pick an image, record a video...). The input panel binds it to the chat
 * and routes the activity results it asked for back to it. Actions may sit in a
 * SessionCustomization, so they are Serializable and keep the container transient.
 */
public abstract class BaseAction implements Serializable {

    /**
     * Transient, so a deserialized action has no container until setContainer runs again; every
     * getter below dereferences it.
     */
    private transient Container container;

    /**
     * Position in the input panel's action list; it tags this action's request codes.
     */
    private transient int index;

    public abstract void onClick();

    /**
     * Result of a request started with makeRequestCode; requestCode is the action's own code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    /**
     * Hands the message to the chat screen, which bills and sends it.
     */
    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /**
     * Request code for startActivityForResult: the action's position in the high byte and its own
     * code (0-255) in the low byte.
     */
    protected int makeRequestCode(int requestCode) {
        // Rejects codes above 255 and negative codes, which would spill into the position byte.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // Adding 1 to index keeps position 0 distinct from plain codes: index 2 with code 1 gives
        // (3 << 8) + 1 = 769. The result stays within 16 bits while index + 1 is below 256.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
