/*
 * Write-only payload of a text string paired with an int room_id.
 */
package com.draraVex.chat.model.main.websocket;

public class TextBean {
    private String txt;
    private int room_id;

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
