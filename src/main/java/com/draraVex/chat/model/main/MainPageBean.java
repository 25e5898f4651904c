/*
 * Profile page data: an anchor block, skills, album image strings, a GuardOtherBean, the Info
 * block, gifts and dynamic strings, each reached through its getter.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class MainPageBean {
    /**
     * Any of these fields that was never filled reads null, not as an empty list.
     */
    private MainPageAnchorBean anchor;
    private List<SkillBean> skill;
    private List<String> album;
    private GuardOtherBean guard;
    private Info info;
    private List<GiftBean> gifts;
    private List<String> dynamic;

    public MainPageAnchorBean getAnchor() {
        return anchor;
    }

    public List<SkillBean> getSkill() {
        return skill;
    }

    public List<String> getAlbum() {
        return album;
    }

    public GuardOtherBean getGuard() {
        return guard;
    }

    public Info getInfo() {
        return info;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public List<String> getDynamic() {
        return dynamic;
    }

    /**
     * Basic profile of the user shown, with names, user id, avatar, gender, vip, city, usercode,
     * age, a follow flag and a fans count.
     */
    public static class Info {
        private String nickname;
        private int userId;
        private String avatar;
        private int gender;
        private String remarkName;
        private int vip;
        private String city;
        /**
         * usercode is a string, kept apart from the numeric userId.
         */
        private String usercode;
        private int age;
        /**
         * An int, not a boolean; it reads 0 when it was never filled.
         */
        private int is_follow;
        private int fans_count;

        public String getNickname() {
            return nickname;
        }

        public int getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public int getVip() {
            return vip;
        }

        public String getCity() {
            return city;
        }

        public String getUsercode() {
            return usercode;
        }

        public int getAge() {
            return age;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getFans_count() {
            return fans_count;
        }
    }
}
