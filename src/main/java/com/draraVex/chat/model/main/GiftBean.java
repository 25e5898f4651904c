/*
 * Holds one gift image url, read through a getter only.
 */
package com.draraVex.chat.model.main;

public class GiftBean {
    private String img;

    public String getImg() {
        return img;
    }
}
