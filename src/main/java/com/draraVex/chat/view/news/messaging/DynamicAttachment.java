/*
 * Type 17 carries nothing, so parseData ignores its input and packData returns null for
 * CustomParser to wrap.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

/**
 * Type 17: "dynamics updated" notice. It carries no data of its own.
 */
public class DynamicAttachment extends CustomAttachment {

    DynamicAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
