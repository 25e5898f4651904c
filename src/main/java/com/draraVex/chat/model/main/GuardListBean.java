/*
 * Wraps a list of GuardRankBean that starts empty rather than null, though setList can still
 * replace it with null.
 */
package com.draraVex.chat.model.main;

import java.util.ArrayList;
import java.util.List;

public class GuardListBean {

    private List<GuardRankBean> list = new ArrayList<>();

    public List<GuardRankBean> getList() {
        return list;
    }

    public void setList(List<GuardRankBean> list) {
        this.list = list;
    }

}
