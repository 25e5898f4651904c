/*
 * Generic holder for one data value of type T, which can be both read and written.
 */
package com.draraVex.chat.model.main.websocket;

public class WebSocketChatBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
