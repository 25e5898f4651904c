/*
 * Converts the three fields of a video-call message between a JSON payload and typed getters. The
 * CustomAttachment parent fills them through parseData and rebuilds the payload through packData,
 * and both methods use the same three keys.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 15: a video-call record. from_uid is the caller's user id as text; status 1 cancelled,
 * 2 rejected, 3 not answered, 4 answered; call_time is the call length in seconds.
 */
public class VideoAttachment extends CustomAttachment {

    private String from_uid;
    private int status;
    private long call_time;

    VideoAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        from_uid = data.getString("from_uid");
        // getIntValue and getLongValue give 0 when a key is missing, so an absent status or
        // call_time reads as 0, which is none of the listed statuses.
        status = data.getIntValue("status");
        call_time = data.getLongValue("call_time");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("from_uid", from_uid);
        data.put("status", status);
        data.put("call_time", call_time);
        return data;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public int getStatus() {
        return status;
    }

    public long getCall_time() {
        return call_time;
    }
}
