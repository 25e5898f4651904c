/*
 * Checks a collection for emptiness while accepting null, and sets or clears bits in a recent
 * contact's tag, where the tag holds several flags combined with OR.
 */
package com.draraVex.chat.im.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collection;

/**
 * Small helpers shared by the kit and the chat screens.
 */
public class CommonUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Sets the given tag bits on the contact. It only changes the object; the caller persists it
     * (e.g. updateRecentAndNotify).
     */
    public static void addTag(RecentContact recent, long tag) {
        // Setting bits that are already set changes nothing: 0b0101 | 0b0100 stays 0b0101.
        recent.setTag(recent.getTag() | tag);
    }

    /**
     * Clears the given tag bits on the contact. It only changes the object, like addTag.
     */
    public static void removeTag(RecentContact recent, long tag) {
        // Clearing 0b0010 from 0b0111 leaves 0b0101, and clearing bits that are not set changes
        // nothing.
        recent.setTag(recent.getTag() & ~tag);
    }
}
