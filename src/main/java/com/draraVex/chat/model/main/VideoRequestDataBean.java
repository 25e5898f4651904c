/*
 * One flat payload type serves every VideoRequestBean kind, so in any single message many of these
 * fields can be null or zero.
 */
package com.draraVex.chat.model.main;

public class VideoRequestDataBean {
    /**
     * callTime and roomid are the only fields with setters, so they are the only ones local code
     * can fill before passing the object on.
     */
    private String callTime;
    private String roomid;
    private int link_type;
    private String link_url;
    private String title;
    private String content;
    /**
     * time is a long while callTime is a String; they are separate fields and nothing here keeps
     * them in step.
     */
    private long time;
    private String avatar;
    private String nickname;
    private String amount;
    private int id;
    /**
     * tonickname, toavatar and toid sit beside nickname, avatar and id as a second name, image and
     * id set, and must not be read in place of them.
     */
    private String tonickname;
    private String toavatar;
    private String giftimg;
    /**
     * gifttotal is an int default, so a message without it reads as 0.
     */
    private int gifttotal;
    private int toid;

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

    public String getTonickname() {
        return tonickname;
    }

    public String getToavatar() {
        return toavatar;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public int getGifttotal() {
        return gifttotal;
    }

    public int getToid() {
        return toid;
    }
}
