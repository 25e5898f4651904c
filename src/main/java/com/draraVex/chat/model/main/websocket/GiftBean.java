/*
 * Write-only gift payload: it has setters and no getters, so once built its fields can be reached
 * only through reflection or serialization.
 */
package com.draraVex.chat.model.main.websocket;

public class GiftBean {
    private String gift_id;
    private int gift_count;
    private int room_id;

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
