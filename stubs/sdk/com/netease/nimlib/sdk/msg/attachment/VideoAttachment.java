// Stand-in for the NetEase NIM SDK: attachment of a video message (local file, duration in ms, frame size).
// Not to be confused with the app's com.draraVex.chat.view.news.messaging.VideoAttachment (a call record).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class VideoAttachment extends FileAttachment {

    private final long duration;
    private final int width;
    private final int height;

    public VideoAttachment(File file, long duration, int width, int height, String displayName) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject object = super.toJsonObject();
        object.put("dur", duration);
        object.put("w", width);
        object.put("h", height);
        return object;
    }
}
