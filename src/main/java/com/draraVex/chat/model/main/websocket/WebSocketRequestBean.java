/*
 * Generic message made of a method string and a typed data payload. method can be set but has no
 * getter.
 */
package com.draraVex.chat.model.main.websocket;

public class WebSocketRequestBean<T> {
    private String method;
    private T data;

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
