/*
 * One brand entry: a name together with an icon URL and an image URL, all read-only.
 */
package com.draraVex.chat.model.settings;

public class SettingBrandBean {
    private String icon_url;
    private String name;
    private String image_url;

    public String getIcon_url() {
        return icon_url;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
