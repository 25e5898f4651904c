/*
 * Callback for stream requests with success and failure methods to implement. Its progress method
 * is empty, so subclasses override it only when they want progress updates.
 */
package com.galtafen.http.httprequest;

import java.io.InputStream;

/**
 * <b>功能描述：</b>Stream 回调 <br />
 * The receiver of onSuccess owns the stream and must close it.
 */
public abstract class StreamCallback implements ProgressListener {

    public abstract void onFailure(int httpStatusCode, String message, Throwable throwable);

    public abstract void onSuccess(int httpStatusCode, InputStream is);

    @Override
    public void onProgress(long currentBytesCount, long totalBytesCount, boolean done) {
    }
}
