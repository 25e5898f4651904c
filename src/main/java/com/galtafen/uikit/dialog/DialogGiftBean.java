/*
 * Holds id, name, img and price. Nothing in the class assigns them, so they stay 0 or null unless
 * set from outside.
 */
package com.galtafen.uikit.dialog;

public class DialogGiftBean {
    private int id;
    private String name;
    private String img;
    private int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getPrice() {
        return price;
    }
}
