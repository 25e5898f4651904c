/*
 * Carries one image url, read through a getter only; null until filled.
 */
package com.draraVex.chat.model.dynamics;

public class UploadImageBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
