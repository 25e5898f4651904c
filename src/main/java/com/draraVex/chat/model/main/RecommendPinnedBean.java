/*
 * Holds one message string, read through a getter only; null until filled.
 */
package com.draraVex.chat.model.main;

public class RecommendPinnedBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
