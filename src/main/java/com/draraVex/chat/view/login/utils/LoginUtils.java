/*
 * Routes a user after a login or registration response. It stores the server token on the device,
 * then either sends an incomplete profile to the info-editing screen or logs into the IM service
 * and opens the main screen. The IM login is asynchronous, so saving credentials, setting the
 * application's user info, navigating and finishing all happen inside the success callback.
 */
package com.draraVex.chat.view.login.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtafen.device.DeviceManager;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.draraVex.chat.controller.eventBus.RegisterInfoEvent;
import com.draraVex.chat.im.uikit.api.NimUIKit;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.main.MainActivity;
import com.draraVex.chat.view.register.InfoEditActivity;

import de.greenrobot.event.EventBus;

public class LoginUtils {
    public static void checkLoginStatus(final Activity activity, final LoginBean result, final int isRegister) {
        // Set before the branch so that both the profile-edit path and the IM-login path carry the
        // token.
        DeviceManager.getInstance().setToken(result.getUserinfo().getToken());
        // A finish status of 0 skips the IM login entirely; the calling activity is not finished
        // here, so it stays under the edit screen.
        if (result.getUserinfo().getFinish_status() == 0) {
            activity.startActivity(new Intent(activity, InfoEditActivity.class));
            MaleToast.showMessage(activity, "个人资料不完善，请更新");
        } else {
            // The numeric user id becomes the IM account by string concatenation, e.g. 1024
            // becomes "1024", and is paired with the separate IM token.
            NimUIKit.login(new LoginInfo(result.getUserinfo().getUser_id() + "",
                    result.getUserinfo().getIm_token()), new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    //保存用户的信息到本地信息
                    SPUtils.saveString(activity, "im_account", loginInfo.getAccount());
                    SPUtils.saveString(activity, "im_token", loginInfo.getToken());
                    BaseApplication.getInstance().setUserInfo(result.getUserinfo());
                    //登录成功，跳转到主页面
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Passed through unchanged so the main screen can tell a fresh registration
                    // from a plain login.
                    intent.putExtra("isRegister", isRegister);
                    activity.startActivity(intent);
                    EventBus.getDefault().post(new RegisterInfoEvent());
                    // Finished last, after the main screen is started and the event is posted.
                    activity.finish();
                }

                @Override
                public void onFailed(int i) {
                    Log.v("nail wwls", "i = " + i);
                    MaleToast.showFailureMsg(activity, "登录失败,请重新打开app");
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.v("nail wwls", "throwable = " + throwable.getMessage());
                    MaleToast.showFailureMsg(activity, "登录失败,请重新打开app");
                }
            });
        }
    }
}
