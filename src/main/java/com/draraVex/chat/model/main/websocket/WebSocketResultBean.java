/*
 * Generic result made of a method string and typed data, exposed only through getters.
 */
package com.draraVex.chat.model.main.websocket;

public class WebSocketResultBean<T> {
    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public T getData() {
        return data;
    }
}
