/*
 * Wraps a list of SocialBean rows; getList returns null until the field is filled.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class SocialListBean {
    private List<SocialBean> list;

    public List<SocialBean> getList() {
        return list;
    }
}
