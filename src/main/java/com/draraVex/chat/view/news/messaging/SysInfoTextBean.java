/*
 * Plain bean with a getter and setter for each field, which SysInfoAttachment's toJavaObject and
 * JSON.toJSON use, so the property names title, content, link_type and link_url are the JSON keys.
 * It relies on the implicit public no-argument constructor to be created.
 */
package com.draraVex.chat.view.news.messaging;

import java.io.Serializable;

/**
 * Text system notice carried by SysInfoAttachment. link_type/link_url follow JumpUtils.jump.
 */
public class SysInfoTextBean implements Serializable {

    private String title;
    private String content;
    /**
     * An int, so a missing link_type is read as 0.
     */
    private int link_type;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
