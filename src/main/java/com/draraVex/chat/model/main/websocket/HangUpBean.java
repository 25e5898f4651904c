/*
 * Carries a single read-only int, type, and nothing else.
 */
package com.draraVex.chat.model.main.websocket;

public class HangUpBean {
    private int type;

    public int getType() {
        return type;
    }
}
