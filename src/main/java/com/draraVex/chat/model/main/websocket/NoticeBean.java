/*
 * A pushed notice with an int type, a content string, a sender id, and a link type and link URL.
 * All of these except type are strings, and none can be set here.
 */
package com.draraVex.chat.model.main.websocket;

public class NoticeBean {
    private int type;
    private String content; // JSON text when type == 3
    private String from_uid;
    private String link_type;
    private String link_url;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getLink_url() {
        return link_url;
    }
}
