/*
 * Two read-only ints, status and num, and no other state.
 */
package com.draraVex.chat.model.settings;

public class JifenSignInfoBean {
    private int status;
    private int num;

    public int getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }
}
