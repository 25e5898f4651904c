/*
 * Implements HttpUiCallBack with empty success, failure and exception methods, so a task can run
 * without reacting to any outcome in the UI.
 */
package com.draraVex.chat.view.base.utils.task;

import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

/**
 * (默认的UI回调)
 */
public class DefaultHttpUiCallBack<T> implements HttpUiCallBack<T> {

    @Override
    public void onSuccess(BaseActivity activity, T result) {
    }

    @Override
    public void onFailure(BaseActivity activity, String tip) {
    }

    @Override
    public void onException(BaseActivity activity, Throwable e) {
    }
}
