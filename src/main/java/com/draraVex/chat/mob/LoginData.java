/*
 * Plain holder of profile fields from a third-party login, filled through setters; openID and
 * nickname can be read back, and a field that is never set reads as null, or 0 for flag.
 */
package com.draraVex.chat.mob;

public class LoginData {
    private String nickName;
    private String avatar;
    private String openID;
    private String type;
    private int flag; // 2 = WeChat

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
