/*
 * Converts between the whole "data" object and a SysInfoTextBean using fastjson's bean mapping, so
 * the bean's property names are the JSON keys.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Type 11: a text system notice. The whole "data" object is the SysInfoTextBean.
 */
public class SysInfoAttachment extends CustomAttachment {

    /**
     * Starts as an empty bean, so getSysInfoTextBean still returns a bean when the message had no
     * "data" object and parseData never ran.
     */
    private SysInfoTextBean sysInfoTextBean = new SysInfoTextBean();

    SysInfoAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        sysInfoTextBean = data.toJavaObject(SysInfoTextBean.class);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(sysInfoTextBean);
    }

    public SysInfoTextBean getSysInfoTextBean() {
        return sysInfoTextBean;
    }
}
