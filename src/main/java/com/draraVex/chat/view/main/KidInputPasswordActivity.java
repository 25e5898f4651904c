/*
 * Sends the typed password to MainManager.setOpenKidModel as soon as the four-cell input holds
 * four characters. The TextWatcher's onTextChanged is the only trigger; closeKidModel's callback
 * decides what follows. Success posts the event and finishes; a failure shows the server's tip and
 * an exception shows a retry prompt, and both empty the input so the user can type again.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.utils.CaptchaInputView;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import de.greenrobot.event.EventBus;

/**
 * 输入密码关闭未成年模式: the fourth digit sends the password; on success KidEvent(1) is posted
 * (MainActivity then re-checks the mode and closes its dialog) and this screen closes.
 */
public class KidInputPasswordActivity extends BaseActivity {

    private CaptchaInputView mCaptchaInputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kid_password_input);
        setTitleName("关闭未成年模式");
        ((TextView) findViewById(R.id.kid_password_hint)).setText("请输入密码");
        mCaptchaInputView = (CaptchaInputView) findViewById(R.id.kid_password_input);
        mCaptchaInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change; four or more characters mean a full code, and shorter text
                // sends nothing.
                if (s.length() >= 4) {
                    closeKidModel(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void closeKidModel(String password) {
        MainManager.setOpenKidModel(this, password, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // The event carries 1; KidSetPasswordActivity, for one, finishes on any KidEvent.
                EventBus.getDefault().post(new KidEvent(1));
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(activity, tip);
                // Emptying the input drops its length to zero, so nothing is sent again until four
                // new digits are typed.
                mCaptchaInputView.setText("");
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
                mCaptchaInputView.setText("");
            }
        });
    }
}
