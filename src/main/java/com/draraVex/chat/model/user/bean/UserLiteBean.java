/*
 * Compact user profile: three double values (wealth_value, account_value and love_value) alongside
 * avatar, nickname, city, age, gender, is_anchor and userid.
 */
package com.draraVex.chat.model.user.bean;

public class UserLiteBean {
    private String avatar;
    private String nickname;
    /**
     * These three values are doubles, so they need formatting for display; by default 12.0 prints
     * as "12.0".
     */
    private double wealth_value;
    private double account_value;
    private double love_value;
    private String city;
    private int age;
    private int is_anchor;
    private int gender;
    private int userid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public double getWealth_value() {
        return wealth_value;
    }

    public double getAccount_value() {
        return account_value;
    }

    public double getLove_value() {
        return love_value;
    }

    public String getCity() {
        return city;
    }

    public int getAge() {
        return age;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getGender() {
        return gender;
    }

    public int getUserid() {
        return userid;
    }
}
