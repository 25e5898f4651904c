/*
 * Turns a custom-message attachment string of the form {"type": n, "data": {...}} into the
 * matching CustomAttachment subclass, and packData builds that same form. Type codes 11 to 18 each
 * map to one subclass, which then fills itself from the data object. Any other type, or any
 * exception while parsing, gives null.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String s) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(s);
            // A missing "type" yields a null Integer, and unboxing it throws; the catch below then
            // turns that into a null result.
            int type = object.getInteger("type");
            JSONObject data = object.getJSONObject("data");
            switch (type) {
                case 11:
                    attachment = new SysInfoAttachment(type);
                    break;
                case 12:
                    attachment = new SysInfoSingleImageAttachment(type);
                    break;
                case 13:
                    attachment = new SysInfoDoubleImageAttachment(type);
                    break;
                case 14:
                    attachment = new GiftAttachment(type);
                    break;
                case 15:
                    attachment = new VideoAttachment(type);
                    break;
                case 16:
                    attachment = new AttentionAttachment(type);
                    break;
                case 17:
                    attachment = new DynamicAttachment(type);
                    break;
                case 18:
                    attachment = new OnlineNoticeAttachment(type);
                    break;
                default:
                    break;
            }
            if (attachment != null) {
                // If fromJson throws, the catch swallows it and the attachment is still returned,
                // possibly only partly filled.
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        // With null data the "data" key is left out entirely, so parse then passes null to
        // fromJson.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }
}
