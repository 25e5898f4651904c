/*
 * Holds one list of SearchBean rows; getList returns null if the field was never filled.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class SearchListBean {
    private List<SearchBean> list;

    public List<SearchBean> getList() {
        return list;
    }
}
