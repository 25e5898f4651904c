/*
 * Carries one int flag; a value that is never set reads as 0, Java's int default.
 */
package com.draraVex.chat.model.main;

public class ChatShootBean {
    private int is_upload;

    public int getIs_upload() {
        return is_upload;
    }

    public void setIs_upload(int is_upload) {
        this.is_upload = is_upload;
    }
}
