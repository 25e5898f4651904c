package com.draraVex.chat.view.base.utils;

import com.draraVex.chat.view.base.BaseActivity;

/**
 * UI side of a request run by HttpWithUiTask. All three methods run on the main thread, and only
 * while the activity is alive.
 */
public interface HttpUiCallBack<T> {

    /**
     * The envelope reported success; result is its data (null when the server sent none).
     */
    void onSuccess(BaseActivity activity, T result);

    /**
     * The envelope reported an error; tip is its message.
     */
    void onFailure(BaseActivity activity, String tip);

    /**
     * The request itself failed (network, HTTP status, unreadable body).
     */
    void onException(BaseActivity activity, Throwable e);
}
