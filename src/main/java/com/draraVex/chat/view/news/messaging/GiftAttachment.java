/*
 * Maps a gift message's four fields to the "data" object; parseData reads them and packData writes
 * them under the same keys. Numbers are read with getIntValue, so a missing from_uid or gifttotal
 * becomes 0 instead of failing. The name and image stay null when absent.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 14: a gift sent in the chat. from_uid is the sender's user id (compared with "zb_user_id").
 */
public class GiftAttachment extends CustomAttachment {

    private int from_uid;
    private String giftname;
    private String giftimg;
    /**
     * The count shown after " x" in the gift caption.
     */
    private int gifttotal;

    GiftAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        from_uid = data.getIntValue("from_uid");
        giftname = data.getString("giftname");
        giftimg = data.getString("giftimg");
        gifttotal = data.getIntValue("gifttotal");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("from_uid", from_uid);
        data.put("giftname", giftname);
        data.put("giftimg", giftimg);
        data.put("gifttotal", gifttotal);
        return data;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public int getGifttotal() {
        return gifttotal;
    }
}
