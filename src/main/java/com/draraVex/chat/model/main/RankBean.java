/*
 * Groups two separate lists of RankUserBean, one for each ranking kind. Both lists are null until
 * set, so callers must check them before iterating.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class RankBean {
    private List<RankUserBean> love_rank;
    private List<RankUserBean> wealth_rank;

    public List<RankUserBean> getLove_rank() {
        return love_rank;
    }

    public void setLove_rank(List<RankUserBean> love_rank) {
        this.love_rank = love_rank;
    }

    public List<RankUserBean> getWealth_rank() {
        return wealth_rank;
    }

    public void setWealth_rank(List<RankUserBean> wealth_rank) {
        this.wealth_rank = wealth_rank;
    }
}
