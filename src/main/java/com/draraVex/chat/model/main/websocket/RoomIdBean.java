/*
 * Write-only payload that holds just a room_id and has no getter.
 */
package com.draraVex.chat.model.main.websocket;

public class RoomIdBean {
    private int room_id;

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
