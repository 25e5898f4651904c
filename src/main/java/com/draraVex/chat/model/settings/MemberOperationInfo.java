/*
 * Holds two int switches for a member's ranking and greeting options, printed together by
 * toString.
 */
package com.draraVex.chat.model.settings;

public class MemberOperationInfo {
    /**
     * Both values are plain ints, so code reading them decides which values count as on; nothing
     * here restricts them to 0 or 1.
     */
    private int rank_hide;// 是否隐藏排行
    private int no_greet;// 是否屏蔽招呼

    public int getRank_hide() {
        return rank_hide;
    }

    public void setRank_hide(int rank_hide) {
        this.rank_hide = rank_hide;
    }

    public int getNo_greet() {
        return no_greet;
    }

    public void setNo_greet(int no_greet) {
        this.no_greet = no_greet;
    }

    @Override
    public String toString() {
        return "MemberOperationInfo{" +
                "rank_hide=" + rank_hide +
                ", no_greet=" + no_greet +
                '}';
    }
}
