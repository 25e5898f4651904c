/*
 * Despite the List in its name, this is a single row: id, image, name, and per and price kept as
 * strings, so any arithmetic needs parsing first.
 */
package com.draraVex.chat.model.settings;

public class MemberInfoList {
    private int id;
    private String img;
    private String name;
    private String per;
    private String price;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPer() {
        return per;
    }

    public String getPrice() {
        return price;
    }
}
