// Stand-in for the NetEase NIM SDK: callback of an asynchronous request, always run on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
