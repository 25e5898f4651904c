/*
 * One entry with an int id, an int status and a title, all read-only.
 */
package com.draraVex.chat.model.main;

public class GroupCallListBean {
    private int id;
    private int status;
    private String title;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
