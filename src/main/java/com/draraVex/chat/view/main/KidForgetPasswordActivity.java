/*
 * Turns off a mode by confirming a phone number with an SMS code. The "send code" button first
 * runs a captcha. The captcha's validate token is then passed to sendCode, whose success starts a
 * 60-second countdown and marks a code as pending. The shared text watcher enables confirm only
 * when both fields have text, and enables send only when a phone number is present and no code is
 * pending. Confirm calls kidPhoneCode; on success a KidEvent(1) is posted on the EventBus and the
 * screen closes.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.KidEvent;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.controller.register.manager.RegisterManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import de.greenrobot.event.EventBus;

public class KidForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private Button mConfirmButton;
    private Button mSendCodeButton;
    private CaiEditText mPhoneEditText;
    private CaiEditText mAuthCodeEditText;
    /**
     * True from a successful code send until the countdown ends; keeps the send button disabled
     * meanwhile.
     */
    private boolean isCodeSend = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_forget_password);
        setTitleName("关闭未成年模式");
        initView();
    }

    private void initView() {
        mConfirmButton = (Button)findViewById(R.id.bind_phone_confirm_confirm);
        mSendCodeButton = (Button)findViewById( R.id.bind_phone_confirm_code_button);
        mPhoneEditText = (CaiEditText)findViewById(R.id.bind_phone_confirm_edit);
        mAuthCodeEditText = (CaiEditText)findViewById( R.id.bind_phone_confirm_code_input);

        // Both buttons start disabled; the text watcher turns them on once the fields have
        // content.
        mSendCodeButton.setEnabled(false);
        mConfirmButton.setEnabled(false);

        mConfirmButton.setOnClickListener( this);
        mSendCodeButton.setOnClickListener(this);
        // One watcher serves both fields, so each edit re-evaluates both buttons together.
        mPhoneEditText.getEditText().addTextChangedListener( mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener( mTextWatcher);

        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditText.setText("");
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mPhoneEditText.getText()) || TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mConfirmButton.setEnabled(false);
            } else {
                mConfirmButton.setEnabled(true);
            }
            // The pending flag takes priority: while the countdown runs, send stays off even with
            // a phone number typed.
            if (TextUtils.isEmpty(mPhoneEditText.getText())||isCodeSend) {
                mSendCodeButton.setEnabled(false);
            } else {
                mSendCodeButton.setEnabled(true);
            }

        }
    };

    /**
     * Runs 60000 ms with 1000 ms ticks; the button shows whole seconds left, e.g. 59000 ms
     * displays "59".
     */
    private CountDownTimer mTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setText("" + (millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            // On finish, send is re-enabled without checking the phone field, and the flag and
            // label are reset.
            mSendCodeButton.setEnabled(true);
            isCodeSend = false;
            mSendCodeButton.setText("获取验证码");
        }
    };

    public void sendCode(String phone, String validate){
        // The fixed type string "findadpwd" and the captcha token go along with the phone number.
        RegisterManager.sendAuthCode(this, phone, "findadpwd", validate, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object object) {
                // The countdown starts only after the server accepts the request; on failure send
                // stays enabled for another try.
                mTimer.start();
                isCodeSend = true;
                mSendCodeButton.setEnabled(false);
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {
                MaleToast.showMessage(baseActivity, "验证码获取失败");
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {
                MaleToast.showMessage(baseActivity, errorMsg);
            }
        });
    }

    public void bindPhone(String mobilePhone, String code){
        MainManager.kidPhoneCode(this, mobilePhone, code, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity baseActivity, Object object) {
                EventBus.getDefault().post(new KidEvent(1));
                finish();
            }

            @Override
            public void onException(BaseActivity baseActivity, Throwable t) {
                MaleToast.showMessage(baseActivity, "请重试");
            }

            @Override
            public void onFailure(BaseActivity baseActivity, String errorMsg) {
                MaleToast.showMessage(baseActivity, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Two separate checks, since a click comes from only one of the two buttons.
        if (v == mSendCodeButton){
            initCaptcha();
        }
        if (v == mConfirmButton){
            bindPhone(mPhoneEditText.getText(),mAuthCodeEditText.getText());
        }

    }

    public void initCaptcha(){
        CaptchaConfiguration config = new CaptchaConfiguration.Builder() //创建配置构造器，设置相应值
                .captchaId("YOUR_CAPTCHA_ID") //验证码id
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Only the validate token is used. The current phone field text is read at
                        // this moment, not when the button was pressed.
                        sendCode(mPhoneEditText.getText(),validate);
                    }
                    @Override
                    public void onError(int code, String message) {
                        ToastHelper.showToast(KidForgetPasswordActivity.this, message);
                    }
                    @Override
                    public void onClose(Captcha.CloseType type) {

                    }
                    @Override
                    public void onCaptchaShow() {

                    }
                })
                .build(this);
        // A new configuration is built and the captcha re-initialised on each send tap before
        // validate shows it; closing it does nothing, so no code is sent.
        Captcha captcha = Captcha.getInstance().init(config);
        captcha.validate();
    }
}
