package com.draraVex.chat.model.main;

import java.util.List;

/**
 * Holds a count, a boolean status and a list of GroupCallListBean entries; status reads false and
 * the list reads null until filled.
 */
public class GroupCallBean {
    private int count;
    private boolean status;
    private List<GroupCallListBean> list;

    public int getCount() {
        return count;
    }

    public boolean isStatus() {
        return status;
    }

    public List<GroupCallListBean> getList() {
        return list;
    }
}
