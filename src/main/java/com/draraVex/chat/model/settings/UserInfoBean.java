/*
 * User profile fields shared by several lists: ids, gender, age, vip and is_anchor flags, avatar,
 * nickname, birthday, city, usercode, dateline and an album list.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

/**
 * Both user_id (user home) and userid (gender lists) are sent, by different endpoints.
 */
public class UserInfoBean {
    /**
     * Both ids are ints, so whichever one an endpoint leaves out reads as 0. Read the id that
     * matches where the data came from, not both.
     */
    private int user_id;
    private int userid;
    private int gender;
    private String avatar;
    private String nickname;
    private String birthday;
    private String city;
    /**
     * album_list is null when the field was never filled, so check it before iterating.
     */
    private List<String> album_list;
    private int is_anchor;
    /**
     * vip and is_anchor are int flags, and both read as 0 when absent.
     */
    private int vip;
    private int age;
    private String usercode;
    private String dateline;

    public int getUser_id() {
        return user_id;
    }

    public int getUserid() {
        return userid;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public List<String> getAlbum_list() {
        return album_list;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getVip() {
        return vip;
    }

    public int getAge() {
        return age;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getDateline() {
        return dateline;
    }
}
