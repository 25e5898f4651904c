/*
 * Data for a channel page: banners, a recommend status int and the anchors.
 */
package com.draraVex.chat.model.main;

import java.util.List;

public class ChannelAnchorBean {
    private List<BannerBean> banner;
    /**
     * The anchors sit one level down, so they are read with getList().getList(), and either level
     * may be null.
     */
    private AnchorList list;
    private int recommend_status;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public AnchorList getList() {
        return list;
    }

    public int getRecommend_status() {
        return recommend_status;
    }

    public static class AnchorList {
        private List<AnchorBean> list;

        public List<AnchorBean> getList() {
            return list;
        }
    }
}
