/*
 * Holds a follow notice's three string fields and maps each one to a key of the "data" object.
 * parseData reads them and packData writes them back under the same names, so parsing and then
 * packing keeps all three.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 16: a new follower (user_id, nickname, avatar of the follower).
 */
public class AttentionAttachment extends CustomAttachment {

    private String user_id;
    private String nickname;
    private String avatar;

    /**
     * Package-private: only code in this package can create one, and it chooses the type code.
     */
    AttentionAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys leave the fields null.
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
