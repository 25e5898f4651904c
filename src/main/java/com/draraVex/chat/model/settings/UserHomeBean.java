/*
 * Carries the data for a user's home page: nested user info and count objects, an Anchor section
 * and a free-text tip, each held in a plain field behind a getter and setter that store and return
 * the reference without checks. Anchor is declared as a non-static inner class, so every Anchor
 * instance is created through, and bound to, an enclosing UserHomeBean. Its accessors use
 * camel-case names over snake_case fields.
 */
package com.draraVex.chat.model.settings;

//用户主页参数
public class UserHomeBean {

    private UserCountBean usercount;
    private Anchor anchor;

    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    private UserInfoBean userinfo;

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public UserCountBean getUsercount() {
        return usercount;
    }

    public void setUsercount(UserCountBean usercount) {
        this.usercount = usercount;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }


    public class Anchor{
        private String order_switch;
        private int open_video_status;

        public String getOrderSwitch() {
            return order_switch;
        }

        public void setOrderSwitch(String orderSwitch) {
            this.order_switch = orderSwitch;
        }

        public int getOpenVideoStatus() {
            return open_video_status;
        }

        public void setOpenVideoStatus(int openVideoStatus) {
            this.open_video_status = openVideoStatus;
        }
    }
}
