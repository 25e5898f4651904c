/*
 * One rank row with an avatar, a nickname, the rank number no and a totalMoney double, all
 * read-only.
 */
package com.draraVex.chat.model.main;

public class GuardRankBean {
    private String avatar;
    private String nickname;
    private int no;
    private double totalMoney;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNo() {
        return no;
    }

    public double getTotalMoney() {
        return totalMoney;
    }
}
