/*
 * Wraps the list of feed posts; null until filled.
 */
package com.draraVex.chat.model.dynamics;

import java.util.List;

public class DynamicsListBean {
    private List<DynamicsItemBean> list;

    public List<DynamicsItemBean> getList() {
        return list;
    }
}
