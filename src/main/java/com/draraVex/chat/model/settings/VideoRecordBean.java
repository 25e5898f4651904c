/*
 * Wraps a list of video call records; the list starts empty, not null, until setList replaces it,
 * possibly with null.
 */
package com.draraVex.chat.model.settings;

import java.util.ArrayList;
import java.util.List;

//视频通话记录
public class VideoRecordBean {
    private List<VideoRecordListBean> list = new ArrayList<>();

    public List<VideoRecordListBean> getList() {
        return list;
    }

    public void setList(List<VideoRecordListBean> list) {
        this.list = list;
    }
}
