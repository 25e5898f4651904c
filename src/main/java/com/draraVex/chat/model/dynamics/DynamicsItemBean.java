/*
 * One post in a feed: author id, avatar and nickname, creation time, text, image urls, the
 * viewer's follow and like state, and like and gift counts.
 */
package com.draraVex.chat.model.dynamics;

import java.util.List;

public class DynamicsItemBean {
    private String id;
    private String user_id;
    private int is_follow; // 1 = following
    private String avatar;
    private String nickname;
    private String create_time;
    private String content;
    /**
     * Null if it was never filled.
     */
    private List<String> images;
    private int is_like; // 1 = liked
    private int like_num;
    private int gift_num;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getIs_follow() {
        return is_follow;
    }

    /**
     * Follow, like and the two counters have setters, so they can be changed in place after the
     * item is filled, while the other fields stay as loaded.
     */
    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }
}
