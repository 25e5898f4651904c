/*
 * Carries one string identifier with a plain getter and setter; the identifier stays null until it
 * is set.
 */
package com.draraVex.chat.model.dynamics;

public class DynamicPostBean {

    private String dynamic_id;

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }
}
