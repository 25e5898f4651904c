/*
 * Base UI callback that can be tied to the HttpWithUiTask using it, so the same request can be run
 * again. HttpWithUiTask binds itself through setBindTask when no task is bound yet. refreshHandler
 * then asks that task to run again and hides the loading state on the optional BaseView.
 * Subclasses supply onSuccess, and onFailure is empty here.
 */
package com.draraVex.chat.view.base.utils.task;

import android.view.View;

import com.galtafen.http.httprequest.HttpException;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.view.BaseView;

/**
 * (通用的Http回调)
 */
public abstract class GeneralHttpUiHandler<T> implements HttpUiCallBack<T> {

    private BaseView mBaseView;
    /**
     * This is the task re-run by refreshHandler. HttpWithUiTask sets it only while it is still
     * null, so the first task built with this handler keeps it.
     */
    private HttpWithUiTask mBindTask;
    private String mTipsType;

    public GeneralHttpUiHandler() {
        this("", null);
    }

    public GeneralHttpUiHandler(String tipType) {
        this(tipType, null);
    }

    public GeneralHttpUiHandler(BaseView view) {
        this("", view);
    }

    public GeneralHttpUiHandler(String tipType, BaseView view) {
        this.mBaseView = view;
        this.mTipsType = tipType;
    }

    public void setBindTask(HttpWithUiTask bindTask) {
        this.mBindTask = bindTask;
    }

    public HttpWithUiTask getBindTask() {
        return mBindTask;
    }

    @Override
    public void onException(BaseActivity activity, Throwable e) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHandler();
            }
        };
        if (e instanceof HttpException && ((HttpException) e).getHttpStatusCode() == 401) {
            return;
        }
    }

    /**
     * Does nothing without a bound task. doAgain throws unless that task has finished, and it only
     * queues the restart on the main thread.
     */
    public void refreshHandler() {
        if (mBindTask != null) {
            mBindTask.doAgain();
            BaseActivity activity = mBindTask.getLivedActivity();
            if (mBaseView != null) {
                mBaseView.hideLoading();
            }
        }
    }

    @Override
    public void onFailure(BaseActivity activity, String tip) {

    }
}
