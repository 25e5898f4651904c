/*
 * Carries one package-private action string, readable directly by classes in the same package or
 * through the accessors.
 */
package com.draraVex.chat.model.main;

public class BlackBean {
    String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
