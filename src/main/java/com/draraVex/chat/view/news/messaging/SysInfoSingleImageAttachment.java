/*
 * Maps the seven fields of a single-image notice one-to-one onto the "data" object; parseData
 * reads each key and packData writes the same keys back, so parsing and packing keeps them.
 * Missing strings stay null, while act_type and link_type are read with getIntValue and become 0.
 * SysInfoSingleImageViewHolder uses act_type to choose between act_string and content, and on a
 * tap passes link_type and link_url to JumpUtils.jump.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 12: a system notice with one image. act_type 1 shows act_string as the digest, 2 the title.
 * link_type/link_url follow JumpUtils.jump.
 */
public class SysInfoSingleImageAttachment extends CustomAttachment {

    private String title;
    private String content;
    private String img;
    private int act_type;
    private String act_string;
    private int link_type;
    private String link_url;

    SysInfoSingleImageAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString("title");
        content = data.getString("content");
        img = data.getString("img");
        act_type = data.getIntValue("act_type");
        act_string = data.getString("act_string");
        link_type = data.getIntValue("link_type");
        link_url = data.getString("link_url");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("content", content);
        data.put("img", img);
        data.put("act_type", act_type);
        data.put("act_string", act_string);
        data.put("link_type", link_type);
        data.put("link_url", link_url);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public int getAct_type() {
        return act_type;
    }

    public String getAct_string() {
        return act_string;
    }

    public int getLink_type() {
        return link_type;
    }

    public String getLink_url() {
        return link_url;
    }
}
