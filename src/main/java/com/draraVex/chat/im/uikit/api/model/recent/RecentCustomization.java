/*
 * Maps a recent contact to its digest text; the recent list uses a default when none is
 * registered.
 */
package com.draraVex.chat.im.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Customizes the recent-contacts list. The digest is the one-line text under a contact's name.
 */
public interface RecentCustomization {

    String getDefaultDigest(RecentContact recent);
}
