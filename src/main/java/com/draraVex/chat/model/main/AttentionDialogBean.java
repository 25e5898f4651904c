/*
 * Wraps the list of AttentionBean entries; null until filled.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class AttentionDialogBean {
    private List<AttentionBean> list;

    public List<AttentionBean> getList() {
        return list;
    }
}
