/*
 * Runs an HTTP request on ProgressTask's worker thread and hands the HttpResult to an
 * HttpUiCallBack on the main thread, but only while the activity is alive. Subclasses implement
 * run to produce the result, which is routed into success, not-logged-in, not-enough-money or
 * plain failure. Without a callback, an inner handler forwards success to the overridable
 * onSuccess hook and only logs failures. The activity's SwipeRefreshLayout serves as the refresh
 * indicator.
 */
package com.draraVex.chat.view.base.utils.task;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.model.user.bean.BaseUserInfo;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.settings.CaibeiRechargeActivity;

import java.util.concurrent.Executor;

public abstract class HttpWithUiTask<T> extends ProgressTask<HttpResult<T>> {
    private static final String TAG = "HttpWithUiTask";
    private HttpUiCallBack<T> mUiHandler;
    private boolean mHasCache = false; //是否有缓存数据

    public HttpWithUiTask(BaseActivity activity) {
        super(activity);
        init(null);
        setRefresh(activity.getRefresh());
    }

    public HttpWithUiTask(BaseActivity activity, HttpUiCallBack<T> callback) {
        super(activity);
        init(callback);
        setRefresh(activity.getRefresh());
    }

    public HttpWithUiTask(BaseActivity activity, HttpUiCallBack<T> callback, Executor executor) {
        super(activity, executor);
        init(callback);
        setRefresh(activity.getRefresh());
    }
    /**
     * A GeneralHttpUiHandler is bound to this task unless it is already bound, so its
     * refreshHandler can re-run this request.
     */
    private void init(HttpUiCallBack<T> callback) {
        if (callback == null) {
            mUiHandler = new DefaultHttpUiCallBack();
        } else if (callback instanceof GeneralHttpUiHandler) {
            mUiHandler = callback;
            GeneralHttpUiHandler<T> httpUiHandler = (GeneralHttpUiHandler<T>) callback;
            if (httpUiHandler.getBindTask() == null) {
                httpUiHandler.setBindTask(this);
            }
        } else {
            mUiHandler = callback;
        }
    }

    @Override
    public void start() {
        // Start is skipped entirely when the activity is gone or destroyed, which leaves the
        // status at PENDING.
        if (getLivedActivity() != null) {
            super.start();
        }
    }

    @Override
    public void start(boolean refresh) {
        if (getLivedActivity() != null) {
            super.start(refresh);
        }
    }

    @Override
    protected void onResultSuccess(final HttpResult<T> result) {
        BaseActivity activity = getLivedActivity();
        if (activity != null) {
            try {
                // An empty-string payload becomes null, so onSuccess receives null instead of an
                // empty string.
                if ("".equals(result.getData())) {
                    result.setData(null);
                }
                if (result.isSucceed()) {
                    mUiHandler.onSuccess(activity, result.getData());
                } else if (result.notLogin()) {

                    // UserManager listeners get a new blank BaseUserInfo when the server reports
                    // not logged in, and then the handler gets the message.
                    UserManager.getInstance().notifyUserInfoChanged(new BaseUserInfo());
                    mUiHandler.onFailure(activity, result.getMessage());

                } else if (result.notEnoughMoney() || result.notEnoughCoin()) {//余额不足
                    // Either shortage opens the recharge screen and still reports the message as a
                    // failure.
                    activity.startActivity(new Intent(activity, CaibeiRechargeActivity.class));
                    mUiHandler.onFailure(activity, result.getMessage());
                } else {
                    mUiHandler.onFailure(activity, result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResultException(Throwable e) {
        if (mHasCache) return;
        BaseActivity activity = getLivedActivity();
        if (activity != null) {
            try {
                // Errors thrown inside the exception callback are dropped.
                mUiHandler.onException(activity, e);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The default handler calls this hook on success. It is empty unless a subclass overrides it.
     */
    protected void onSuccess(BaseActivity activity, T result) {
    }

    /**
     * Used when no callback is given. Because it is a GeneralHttpUiHandler, init also binds it to
     * this task.
     */
    private class DefaultHttpUiCallBack extends GeneralHttpUiHandler<T> {
        @Override
        public void onSuccess(BaseActivity activity, T result) {
            HttpWithUiTask.this.onSuccess(activity, result);
        }

        @Override
        public void onFailure(BaseActivity activity, String message) {
            Log.v("wwl", "onFailure tip =" + new Gson().toJson(message));
        }
    }
}
