/*
 * Carries one skill entry with an id, name, icon and two int flags. Only status has a setter, so
 * it is the one field callers can change after the object exists.
 */
package com.draraVex.chat.model.main;

public class SkillAnchorBean {
    private int status;
    private int is_add;
    private int id;
    private String icon;
    private String name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_add() {
        return is_add;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
