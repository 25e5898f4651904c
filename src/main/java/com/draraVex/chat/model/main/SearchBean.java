/*
 * One search result with a numeric user id, vip and gender ints, an avatar, a nickname, a city, an
 * age and a dateline kept as a string; all fields are read-only and read null or 0 until filled.
 */
package com.draraVex.chat.model.main;

public class SearchBean {
    private int userid;
    private int vip;
    private String avatar;
    private String nickname;
    private String city;
    private int age;
    private int gender;
    private String dateline;

    public int getUserid() {
        return userid;
    }

    public int getVip() {
        return vip;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getDateline() {
        return dateline;
    }
}
