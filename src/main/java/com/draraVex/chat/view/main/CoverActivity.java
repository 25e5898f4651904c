/*
 * Shows a splash screen, sends a base-config request, and after a two-second countdown opens
 * MainActivity or LoginActivity according to the stored "is_login" flag. On first run a
 * FirstTipDialog that cannot be dismissed must be confirmed before the timer starts: confirming
 * stores "first" as false and sends the "com.init.sdkBroadCast" broadcast, while cancelling closes
 * the screen. Both the onCreate path and the confirm path close the screen instead of starting the
 * timer when it is not the task root or was brought to front. onDestroy cancels the timer so a
 * pending onFinish cannot start another screen.
 */
package com.draraVex.chat.view.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.model.main.BaseConfigBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.login.LoginActivity;
import com.draraVex.chat.view.main.dialog.FirstTipDialog;

/**
 * 启动页
 */
public class CoverActivity extends BaseActivity {

    /**
     * Runs for 2000 ms with 1000 ms ticks; the ticks do nothing, so only onFinish matters. The
     * field is set to null in onDestroy, so startTimer must not run after destruction.
     */
    private CountDownTimer mTimer = new CountDownTimer(2 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
                // "is_login" defaults to false, so a missing value sends the user to the login
                // screen.
                if (SPUtils.getBoolean(CoverActivity.this, "is_login", false)) {
                    Intent intent = new Intent(CoverActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CoverActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                // Finishing takes the splash off the back stack, so Back on the next screen does
                // not come here.
                finish();
        }

    };

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_cover);
        mTitle.setVisibility(View.GONE);
        // The config request goes out before the first-run check, so it runs even while the dialog
        // is showing, and routing does not wait for its answer.
        initBaseConfig();
        Log.i("packname", "当前应用包名为：" + getPackageName());
        // Until the consent is stored, the first-run dialog stands in for the checks and the timer.
        if (SPUtils.getLoginBoolean(this, "first", true)) {
            getFirstDialog();
            return;
        }
        // Another activity already sits below this one in the task, so this one closes instead of
        // routing a second time.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was resumed; finishing leaves that
        // task's current screen showing.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();

            return;
        }
        startTimer();
    }

    private void getFirstDialog() {
        FirstTipDialog dialog = new FirstTipDialog(this, R.style.SelectiveDialog);
        // Neither Back nor an outside touch closes the dialog, so only onConfirm or onCancel
        // decides what happens next.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(new FirstTipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                //存储值为false
                SPUtils.saveLoginBoolean(CoverActivity.this, "first", false);
                // The broadcast is sent only after "first" is stored as false.
                Intent intent = new Intent();
                intent.setAction("com.init.sdkBroadCast");
                sendBroadcast(intent);
                // Repeats the task checks from onCreate, because the early return there skipped
                // them on first run.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }

                Intent intent2 = getIntent();
                if (intent2 != null && (intent2.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    finish();

                    return;
                }
                startTimer();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    private void startTimer() {
        mTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the field being cleared here.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initBaseConfig() {
        MainManager.baseConfigApi(CoverActivity.this, new HttpUiCallBack<BaseConfigBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BaseConfigBean result) {
                Gson gson = new Gson();
                // The whole result is stored as JSON under "base_config_info" and its protocol
                // host under "base_host". On failure or exception only a log line and a toast
                // appear, so values saved earlier stay in place.
                Log.e("xxx", "--baseConfigApi--json:" + gson.toJson(result));
                SPUtils.saveString(CoverActivity.this, "base_config_info", gson.toJson(result));
                SPUtils.saveString(CoverActivity.this, "base_host", result.getProtocol_host());
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                Log.e("xxx", "------initBaseConfig-----tip:" + tip);
                ToastHelper.showToast(CoverActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                Log.e("xxx", "------initBaseConfig-----e:" + e.toString());
                ToastHelper.showToast(CoverActivity.this, e.toString());
            }
        });
    }

}
