/*
 * Wraps a list of UserInfoBean entries, reusing the user type from the settings package.
 */
package com.draraVex.chat.model.main;

import com.draraVex.chat.model.settings.UserInfoBean;
import java.util.List;

public class UserGenderBean {
    private List<UserInfoBean> list;

    public List<UserInfoBean> getList() {
        return list;
    }
}
