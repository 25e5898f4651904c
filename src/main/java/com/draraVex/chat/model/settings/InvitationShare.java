/*
 * Holds only url_wechat, a read-only URL string.
 */
package com.draraVex.chat.model.settings;

public class InvitationShare {
    private String url_wechat;

    public String getUrl_wechat() {
        return url_wechat;
    }
}
