/*
 * Carries one int switch; a value that is never set reads 0, the same as the off value.
 */
package com.draraVex.chat.model.main;

public class IsKidModelBean {
    private int is_open;//青少年开关 1开 0关

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }
}
