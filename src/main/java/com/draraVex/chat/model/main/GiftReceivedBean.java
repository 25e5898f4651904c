/*
 * Wraps the list of received gift items; null until filled.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class GiftReceivedBean {
    private List<GiftReceivedItemBean> list;

    public List<GiftReceivedItemBean> getList() {
        return list;
    }
}
