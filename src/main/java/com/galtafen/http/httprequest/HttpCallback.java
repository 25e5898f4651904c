/*
 * Typed callback for one HTTP request: subclasses must handle failure and success, while progress
 * reports are ignored unless onProgress is overridden.
 */
package com.galtafen.http.httprequest;

/**
 * <b>功能描述：</b>HTTP REQUEST 回调 <br />
 * T 返回类型 <br />
 */
public abstract class HttpCallback<T> extends TType<T> implements ProgressListener {

    public abstract void onFailure(int httpStatusCode, String message, Throwable throwable);

    public abstract void onSuccess(int httpStatusCode, T result);

    @Override
    public void onProgress(long currentBytesCount, long totalBytesCount, boolean done) {
    }
}
