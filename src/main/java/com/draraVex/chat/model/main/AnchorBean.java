/*
 * One anchor entry in a channel list, with a numeric user id, a cover image, a remark name beside
 * the nickname, a give_score value and a city, all read-only.
 */
package com.draraVex.chat.model.main;

public class AnchorBean {
    private int userid;
    private String cover;
    private String remarkName;
    private String nickname;
    private int give_score;
    private String city;

    public int getUserid() {
        return userid;
    }

    public String getCover() {
        return cover;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGive_score() {
        return give_score;
    }

    public String getCity() {
        return city;
    }
}
