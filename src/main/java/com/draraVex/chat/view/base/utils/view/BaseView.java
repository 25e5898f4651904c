/*
 * Interface for screens that can show and hide a loading state and display net-error, empty, error
 * and exception states, each taking a click listener. GeneralHttpUiHandler.refreshHandler calls
 * hideLoading.
 */
package com.draraVex.chat.view.base.utils.view;

import android.view.View;

public interface BaseView {

    /*
     *显示等待状态
     */
    void showLoading(String loadingText);

    /*
     *隐藏等待状态
     */
    void hideLoading();

    /*
     *网络未连接
     */
    void showNetError(View.OnClickListener clickListener);

    /*
     *数据为空
     */
    void showEmpty(String emptyText , View.OnClickListener clickListener);

    /*
     *数据异常
     */
    void showError(String errorText,View.OnClickListener clickListener);

    /*
    *
     * 数据异常
     */
    void showException(String exText,View.OnClickListener clickListener);

}
