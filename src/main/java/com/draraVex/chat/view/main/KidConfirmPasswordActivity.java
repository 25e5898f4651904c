/*
 * Second step for setting a 4-character password: the user re-enters the value passed in the
 * "code" extra. When the entry matches, the password is sent to the server through setPass. On
 * success a KidEvent(-1) is posted on the EventBus and the screen closes.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.utils.CaptchaInputView;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import de.greenrobot.event.EventBus;

/**
 * 再次输入密码页面
 */

public class KidConfirmPasswordActivity extends BaseActivity{

    private CaptchaInputView mCaptcha_input_view;
    /**
     * Value entered on the previous step, read from the "code" extra; null if the extra is absent,
     * in which case no entry matches.
     */
    private String mCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_confirm_password);
        hideTitleBar();
        mCode = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        View rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCaptcha_input_view = (CaptchaInputView)findViewById(R.id.captcha_input_view);
        mCaptcha_input_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checking starts at 4 characters. Every later change at that length or more
                // compares again, so a mismatch toasts each time. For example, with mCode "1234",
                // typing "1234" calls setPass("1234"), while "1235" shows "密码不正确".
                if (s.toString().length()>=4){
                    if (s.toString().equals(mCode)){
                        setPass(s.toString());
                    }else {
                        MaleToast.showMessage(KidConfirmPasswordActivity.this,"密码不正确");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setPass(String s) {
        MainManager.setKidPassword(this, s, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object object) {
                // The event is posted before finish so subscribers learn of the new password as
                // this screen closes.
                EventBus.getDefault().post(new KidEvent(-1));
                finish();
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {
                // Exceptions show a generic retry toast, while server failures show the server's
                // own message.
                MaleToast.showMessage(baseActivity,"请重试");
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {
                MaleToast.showMessage(baseActivity,errorMsg);
            }
        });
    }


}
