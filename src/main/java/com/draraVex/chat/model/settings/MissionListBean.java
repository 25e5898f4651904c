/*
 * Combines a ShareBean, a list of MissionBean and a JifenSignInfoBean into one response object.
 * All three parts start null and are stored by reference, so callers must check each one before
 * use.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class MissionListBean {

    private ShareBean share;
    private List<MissionBean> list;
    private JifenSignInfoBean jifen_sign_info;

    public JifenSignInfoBean getJifen_sign_info() {
        return jifen_sign_info;
    }

    public void setJifen_sign_info(JifenSignInfoBean jifen_sign_info) {
        this.jifen_sign_info = jifen_sign_info;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public List<MissionBean> getList() {
        return list;
    }

    public void setList(List<MissionBean> list) {
        this.list = list;
    }
}
