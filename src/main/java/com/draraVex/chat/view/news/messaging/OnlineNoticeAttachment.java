package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 18: a followed user came online (user_id, nickname, avatar of that user).
 */
public class OnlineNoticeAttachment extends CustomAttachment {

    private String user_id;
    private String nickname;
    private String avatar;

    OnlineNoticeAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        user_id = data.getString("user_id");
        nickname = data.getString("nickname");
        avatar = data.getString("avatar");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("user_id", user_id);
        data.put("nickname", nickname);
        data.put("avatar", avatar);
        return data;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
