/*
 * Shared base for custom IM attachments. It stores the type code and hands the "data" object to
 * parseData. When a message is serialized, toJson wraps packData's result together with the type
 * through CustomParser.packData.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments. On the wire an attachment is
 * {"type":type,"data":{...}} (see CustomParser); subclasses read and write the "data" object.
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * data is null when the JSON had no "data" object; then the fields keep their defaults.
     */
    void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is not used; the same JSON comes out whatever its value.
        return CustomParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    /**
     * Called only with a non-null data object, through fromJson.
     */
    protected abstract void parseData(JSONObject data);

    /**
     * May return null when a type has no fields, as DynamicAttachment does; CustomParser.packData
     * then gets null.
     */
    protected abstract JSONObject packData();
}
