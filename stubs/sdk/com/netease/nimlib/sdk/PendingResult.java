// Stand-in for the NetEase NIM SDK: the result object service calls return; setCallback receives the
// outcome on the main thread (posted, never inline).
package com.netease.nimlib.sdk;

public class PendingResult<T> {

    private final T result;
    private final int code;

    private PendingResult(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> PendingResult<T> success(T result) {
        return new PendingResult<>(result, ResponseCode.RES_SUCCESS);
    }

    public static <T> PendingResult<T> failure(int code) {
        return new PendingResult<>(null, code);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimStandIn.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
