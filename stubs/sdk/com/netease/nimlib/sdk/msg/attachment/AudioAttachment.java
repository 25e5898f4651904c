// Stand-in for the NetEase NIM SDK: attachment of an audio message (local file, duration in ms).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class AudioAttachment extends FileAttachment {

    private final long duration;

    public AudioAttachment(File file, long duration) {
        super(file, file.getName());
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject object = super.toJsonObject();
        object.put("dur", duration);
        return object;
    }
}
