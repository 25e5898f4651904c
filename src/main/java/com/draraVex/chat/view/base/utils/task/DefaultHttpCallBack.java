/*
 * Provides an HttpCallback whose success and failure methods do nothing, for callers that need no
 * response handling.
 */
package com.draraVex.chat.view.base.utils.task;

import com.galtafen.http.httprequest.HttpCallback;

/**
 * (默认的成功回调)
 */
public class DefaultHttpCallBack<T> extends HttpCallback<T> {
    @Override
    public void onSuccess(int statusCode, T data) {
    }

    @Override
    public void onFailure(int statusCode, String msg, Throwable error) {
    }
}
