/*
 * One complaint reason with an id and a name, plus a checked flag that starts false and changes
 * only through setChecked.
 */
package com.draraVex.chat.model.main;

public class ComplaintListBean {
    private int id;
    private String name;
    private boolean checked; // client-side selection

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
