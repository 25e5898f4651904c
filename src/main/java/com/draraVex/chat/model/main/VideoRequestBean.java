/*
 * Pairs a numeric kind id with a VideoRequestDataBean payload. Both fields have setters, so code
 * can build one locally as well as read one.
 */
package com.draraVex.chat.model.main;

public class VideoRequestBean {
    private int id; // 10 link push, 11 call, 12 recharge, 13 gift
    private VideoRequestDataBean data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VideoRequestDataBean getData() {
        return data;
    }

    public void setData(VideoRequestDataBean data) {
        this.data = data;
    }
}
