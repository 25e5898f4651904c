/*
 * Profile fields for one user: id, remark name, avatar, nickname, age, gender and usercode. It
 * implements Serializable, so Java serialization can write it whole. No serialVersionUID is
 * declared, so any change to its fields also changes the version that serialization computes.
 */
package com.draraVex.chat.model.news;

import java.io.Serializable;

public class ChatSettingInfoBean implements Serializable {
    private int user_id;
    private String remarkName;
    private String avatar;
    private String nickname;
    private int age;
    private int gender;
    private String usercode;

    public int getUser_id() {
        return user_id;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getUsercode() {
        return usercode;
    }
}
