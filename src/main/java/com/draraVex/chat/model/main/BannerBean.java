/*
 * One banner with an image, an int link type and a link url, all read-only; DialogAdBean.Advert
 * extends it.
 */
package com.draraVex.chat.model.main;

public class BannerBean {
    private String image;
    private int link_type;
    private String link_url;

    public String getImage() {
        return image;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getLink_url() {
        return link_url;
    }
}
