/*
 * One selectable user in a follow list, with a nickname, a cover and an id.
 */
package com.draraVex.chat.model.main;

public class AttentionBean {
    /**
     * Because 0 means selected, an item whose select was never set reads as selected.
     */
    private int select; // 0 = selected, 1 = not selected
    private String nickname;
    private String cover;
    private int userid;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCover() {
        return cover;
    }

    public int getUserid() {
        return userid;
    }
}
