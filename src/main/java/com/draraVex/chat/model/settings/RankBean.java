/*
 * One ranking row: avatar, nickname, remarkName, user_id, a rank number no, and totalMoney kept as
 * a string. ListBean extends this class without changes, so editing the fields here changes both
 * types.
 */
package com.draraVex.chat.model.settings;

public class RankBean {
    private String avatar;
    private String nickname;
    private String totalMoney;
    private int user_id;
    private String remarkName;
    private int no;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public int getNo() {
        return no;
    }
}
