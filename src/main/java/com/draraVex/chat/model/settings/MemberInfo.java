/*
 * Holds a member's id, profile strings, status and duration counts, an expiry date string and a
 * list of MemberInfoList entries. It has plain accessors and a toString that prints every field.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class MemberInfo {
    private int id;// 用户id
    private String nickname;// 用户昵称
    private String avatar;// 用户头像
    /**
     * Kept as an int, so an unset value also reads 0, and nothing here limits it to 0 or 1.
     */
    private int on;// 0->未开通，1->开通
    private int surplus;// 剩余(单位：天)
    private int longs;// 时常
    /**
     * A plain string; no date parsing happens in this class, so comparing it with surplus or with
     * the current time needs conversion first.
     */
    private String expire_date;// 到期时间
    private List<MemberInfoList> list;// 金额列表

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getLongs() {
        return longs;
    }

    public void setLongs(int longs) {
        this.longs = longs;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public List<MemberInfoList> getList() {
        return list;
    }

    public void setList(List<MemberInfoList> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes and ints are not, so an empty nickname prints as
        // nickname='' while a null one prints as nickname='null'.
        return "MemberInfo{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", on=" + on +
                ", surplus=" + surplus +
                ", longs=" + longs +
                ", expire_date='" + expire_date + '\'' +
                ", list=" + list +
                '}';
    }
}
