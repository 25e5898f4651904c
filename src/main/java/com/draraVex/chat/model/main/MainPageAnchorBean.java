/*
 * Holds two int status flags and one short string mode code, each with a plain getter and setter.
 */
package com.draraVex.chat.model.main;

public class MainPageAnchorBean {
    private int open_video_status;//1 开启 0 关闭
    private int video_status;//1 在线 0不在线
    /**
     * Compared as a string code such as "Y"; its default is null, which matches none of the listed
     * codes.
     */
    private String order_switch;//私密接单 Y:接单中 N本人决定 L-离开一下

    public int getOpen_video_status() {
        return open_video_status;
    }

    public void setOpen_video_status(int open_video_status) {
        this.open_video_status = open_video_status;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    /**
     * The accessor names are camelCase while the field keeps its snake_case name, so anything
     * bound by field name still sees order_switch.
     */
    public String getOrderSwitch() {
        return order_switch;
    }

    public void setOrderSwitch(String orderSwitch) {
        this.order_switch = orderSwitch;
    }
}
