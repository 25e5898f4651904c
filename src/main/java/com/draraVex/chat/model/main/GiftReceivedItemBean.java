/*
 * One received gift with an image, a name and a total, which is kept as a string rather than a
 * number.
 */
package com.draraVex.chat.model.main;

public class GiftReceivedItemBean {
    private String img;
    private String name;
    private String total;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }
}
