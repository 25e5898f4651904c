/*
 * Holds the ints cut_coin, coin, is_cut and filter together with a record_id string and a content
 * string. All fields are read-only, so callers can only inspect the values the object arrived
 * with.
 */
package com.draraVex.chat.model.news;

public class IMCostBean {
    private int cut_coin;
    private int coin;
    private int is_cut;
    private String record_id;
    private int filter;
    private String content;

    public int getCut_coin() {
        return cut_coin;
    }

    public int getCoin() {
        return coin;
    }

    public int getIs_cut() {
        return is_cut;
    }

    public String getRecord_id() {
        return record_id;
    }

    public int getFilter() {
        return filter;
    }

    public String getContent() {
        return content;
    }
}
