// Stand-in for the NetEase NIM SDK: attachment holding a local file (base of image, audio and video attachments).
// Offline nothing is uploaded, so the local path is all there is.
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {

    private final String path;
    private final long size;
    private final String displayName;

    public FileAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    protected JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        object.put("path", path);
        object.put("size", size);
        object.put("name", displayName);
        return object;
    }

    @Override
    public String toJson(boolean send) {
        return toJsonObject().toJSONString();
    }
}
