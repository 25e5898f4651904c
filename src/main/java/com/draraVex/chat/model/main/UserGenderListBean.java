/*
 * Despite its field name, holds a single UserGenderBean object rather than a list.
 */
package com.draraVex.chat.model.main;

public class UserGenderListBean {
    private UserGenderBean list;

    public UserGenderBean getList() {
        return list;
    }

    public void setList(UserGenderBean list) {
        this.list = list;
    }
}
