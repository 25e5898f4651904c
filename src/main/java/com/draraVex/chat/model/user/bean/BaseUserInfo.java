/*
 * Base user data returned together with session values: the user id, token and im_token, an invite
 * code, a completion status and the profile fields. Everything is read-only here.
 */
package com.draraVex.chat.model.user.bean;

public class BaseUserInfo {
    private int user_id;
    private String token;
    private String im_token;
    private String invite_code;
    /**
     * An int defaults to 0, so an unfilled finish_status reads the same as a profile that is not
     * completed.
     */
    private int finish_status; // 0 = profile not completed
    private String usercode;
    private String nickname;
    private int type;
    private String mobile;
    private String avatar;
    private int gender;
    private int age;
    private String birthday;
    private String city;
    /**
     * is_anchor also defaults to 0 when absent, which is the same value as a stored 0.
     */
    private int is_anchor;

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getIm_token() {
        return im_token;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public int getIs_anchor() {
        return is_anchor;
    }
}
