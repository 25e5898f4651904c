/*
 * Pairs a list of RankBean entries with one separate RankBean held in myrank.
 */
package com.draraVex.chat.model.settings;

import java.util.ArrayList;
import java.util.List;

public class RankListBean {

    /**
     * Starts empty rather than null, while myrank starts null until it is set.
     */
    private List<RankBean> list = new ArrayList<>();

    private RankBean myrank;

    public List<RankBean> getList() {
        return list;
    }

    public void setList(List<RankBean> list) {
        this.list = list;
    }

    public RankBean getMyrank() {
        return myrank;
    }

    public void setMyrank(RankBean myrank) {
        this.myrank = myrank;
    }

    @Override
    public String toString() {
        // Prints the list through List.toString, which calls each element's own toString.
        return "RankListBean{" +
                "list=" + list +
                ", myrank=" + myrank +
                '}';
    }
}
