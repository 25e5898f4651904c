/*
 * One user row in a social list. It carries profile data, relation flags stored as ints, and times
 * and money stored as strings.
 */
package com.draraVex.chat.model.settings;

public class SocialBean {
    private int userid;
    private int is_follow;
    private int vip;
    private String avatar;
    private String nickname;
    private int gender;
    private String city;
    private int age;
    /**
     * add_time and create_time are separate strings, and neither is parsed here.
     */
    private String add_time;
    private int is_watch;
    private int is_fans;
    /**
     * reward_money is text, so sorting or summing it needs parsing first.
     */
    private String reward_money;
    private String create_time;

    public int getUserid() {
        return userid;
    }

    public int getIs_follow() {
        return is_follow;
    }

    /**
     * is_follow is the only field with a setter, so code can flip it on a row it already holds
     * without building a new object.
     */
    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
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

    public int getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public int getAge() {
        return age;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getIs_watch() {
        return is_watch;
    }

    public int getIs_fans() {
        return is_fans;
    }

    public String getReward_money() {
        return reward_money;
    }

    public String getCreate_time() {
        return create_time;
    }
}
