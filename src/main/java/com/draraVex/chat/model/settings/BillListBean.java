/*
 * Wraps a list of BillBean rows; getList returns null until the field is filled.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class BillListBean {
    private List<BillBean> list;

    public List<BillBean> getList() {
        return list;
    }
}
