/*
 * Attachment for custom type 13 that holds a list of SysInfoImage entries. It reads the list from
 * the "list" array of the data object and writes the list back under the same key.
 */
package com.draraVex.chat.view.news.messaging;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SysInfoDoubleImageAttachment extends CustomAttachment {

    List<SysInfoImage> list = new ArrayList<>();

    SysInfoDoubleImageAttachment(int type) {
        super(type);
    }

    protected void parseData(JSONObject data) {
        // Re-serializes the array so that it can be parsed into typed SysInfoImage objects. The
        // data must contain "list", or getJSONArray returns null and this throws.
        String strArr = data.getJSONArray("list").toJSONString();
        list = JSONObject.parseArray(strArr, SysInfoImage.class);
    }

    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    public void parseArray(String strArr){
        list = JSONObject.parseArray(strArr, SysInfoImage.class);
    }

    public List<SysInfoImage> getImageList(){
        return list;
    }

    public void setImageList(List<SysInfoImage> list){
        this.list = list;
    }
}
