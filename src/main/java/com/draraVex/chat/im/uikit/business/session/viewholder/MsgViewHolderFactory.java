/*
 * Maps a message to the holder class that draws it, using one static table that register fills and
 * every adapter reads. The attachment's exact class is looked up first, then each superclass in
 * turn, so registering a base class covers its subclasses unless a subclass has its own entry.
 * With no match, the message type decides.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the holder class of a message: the one registered for its attachment class (or a
 * superclass of it), else the built-in one for its type.
 */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        // A second registration for the same attachment class replaces the first.
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getAttachment() != null) {
            Class<?> clazz = message.getAttachment().getClass();
            while (clazz != null) {
                Class<? extends MsgViewHolderBase> viewHolder = viewHolders.get(clazz);
                if (viewHolder != null) {
                    return viewHolder;
                }
                clazz = clazz.getSuperclass();
            }
        }
        // A null type goes to the unknown holder before the switch, which could not take it.
        if (message.getMsgType() == null) {
            return MsgViewHolderUnknown.class;
        }
        switch (message.getMsgType()) {
            case text:
            // Robot messages share the text holder.
            case robot:
                return MsgViewHolderText.class;
            case image:
                return MsgViewHolderImage.class;
            case video:
                return MsgViewHolderVideo.class;
            case tip:
                return MsgViewHolderTip.class;
            default:
                return MsgViewHolderUnknown.class;
        }
    }
}
