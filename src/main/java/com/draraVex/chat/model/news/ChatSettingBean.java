/*
 * Groups a ChatSettingInfoBean with a list of dynamic strings and two int flags, is_black and
 * is_follow. Every field is read-only here.
 */
package com.draraVex.chat.model.news;

import java.util.List;

public class ChatSettingBean {
    private ChatSettingInfoBean info;
    private List<String> dynamic;
    private int is_black;
    private int is_follow;

    public ChatSettingInfoBean getInfo() {
        return info;
    }

    public List<String> getDynamic() {
        return dynamic;
    }

    public int getIs_black() {
        return is_black;
    }

    public int getIs_follow() {
        return is_follow;
    }
}
