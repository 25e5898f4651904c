/*
 * Takes the "userId" extra from a notification's intent, fetches that user's brief profile through
 * MainManager.getUserLite, and shows it in a ToastNoticeDialog. Dismissing the dialog finishes the
 * activity. A null result, a failure (after a toast with its tip) or an exception finishes it
 * without showing the dialog.
 */
package com.draraVex.chat.view.main;

import android.content.DialogInterface;
import android.os.Bundle;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.model.user.bean.UserLiteBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.view.ToastNoticeDialog;

/**
 * 中转页，用于通知跳转
 */
public class TransActivity extends BaseActivity{

    private ToastNoticeDialog mToastNoticeDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        /***通知所携带的数据***/
        String userId = getIntent().getStringExtra("userId");
        getData(userId);
        mToastNoticeDialog = new ToastNoticeDialog(this);
        // This listener is what ends the activity once the dialog has been shown.
        mToastNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void getData(String userId) {
        MainManager.getUserLite(this, userId, new HttpUiCallBack<UserLiteBean>() {
            @Override
            public void onSuccess(BaseActivity context, UserLiteBean result) {

                if (result != null) {
                    mToastNoticeDialog.setData(result);
                    // Not cancelable, so the back key and taps outside the dialog do not dismiss
                    // it.
                    mToastNoticeDialog.setCancelable(false);
                    mToastNoticeDialog.show();
                } else{
                    finish();
                }

            }

            @Override
            public void onFailure(BaseActivity context, String tip) {
                MaleToast.showMessage(context, tip);
                finish();
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
                finish();
            }
        });
    }
}
