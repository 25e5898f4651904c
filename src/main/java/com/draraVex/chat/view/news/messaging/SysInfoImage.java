/*
 * Plain bean with a public no-argument constructor and a getter and setter for each field, which
 * is the shape bean-mapping libraries such as fastjson need. Its property names are the JSON key
 * names.
 */
package com.draraVex.chat.view.news.messaging;

import java.io.Serializable;

/**
 * One entry of SysInfoDoubleImageAttachment's "list": an image with a title and a link
 * (link_type/link_url follow JumpUtils.jump).
 */
public class SysInfoImage implements Serializable {

    private String title;
    private String img;
    /**
     * An int, so a missing value stays 0.
     */
    private int link_type;
    private String link_url;

    public SysInfoImage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
