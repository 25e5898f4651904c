/*
 * Collects a phone number, a password and an SMS code, then binds the phone to the account. One
 * text watcher drives both buttons. Confirm is enabled when all three fields are non-empty.
 * Send-code is enabled when the phone field is non-empty and no countdown is running. Send-code
 * first shows a captcha, and its validate value goes with the phone to `sendAuthCode`. A
 * successful send starts a 60-second countdown and sets `isCodeSend` until the timer's `onFinish`
 * clears it. A successful `bindPhone` sets `RESULT_OK` and finishes, so the calling screen
 * reloads.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.register.manager.RegisterManager;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

/**
 * 绑定新的手机号页面
 */
public class BindPhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    //背景
    private CaiEditText mPhoneEditText;
    /**
     * Holds the password; its right-hand button toggles between hidden and plain text.
     */
    private CaiEditText mBind_password_layout;
    private CaiEditText mAuthCodeEditText;
    private Button mSendCodeButton;
    private Button mConfirmButton;

    //参数
    private CountDownTimer mTimer;
    //是否展示了密码
    private boolean isPasswordShowed;
    //是否发送了代码
    private boolean isCodeSend;

    //定时器
    {
        // Built in an instance initializer when the activity is constructed; it runs 60000 ms in
        // all and ticks about every 1000 ms.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, e.g. 45500 ms shows "45". The
                // button field is read at tick time, after `initView` has assigned it.
                mSendCodeButton.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Clears `isCodeSend` so the text watcher can enable the button again on the next
                // edit.
                mSendCodeButton.setEnabled(true);
                isCodeSend = false;
                mSendCodeButton.setText("获取验证码");
            }
        };
    }

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setDefaultTitle();
        setTitleName("绑定手机");
        setContentView(R.layout.activity_bind_phone2);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mConfirmButton = (Button) findViewById(R.id.bind_phone_confirm_confirm);
        mSendCodeButton = (Button) findViewById(R.id.bind_phone_confirm_code_button);
        mPhoneEditText = (CaiEditText) findViewById(R.id.bind_phone_confirm_edit);
        mBind_password_layout = (CaiEditText) findViewById(R.id.bind_password_layout);
        mAuthCodeEditText = (CaiEditText) findViewById(R.id.bind_phone_confirm_code_input);
        //按钮刚开始设置为不可用
        mSendCodeButton.setEnabled(false);
        mConfirmButton.setEnabled(false);

        //设置监听器
        mConfirmButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        // All three fields share one watcher, so any edit re-evaluates both buttons.
        mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
        mBind_password_layout.getEditText().addTextChangedListener(mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);

        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which disables both buttons because
                // the phone field is now empty.
                mPhoneEditText.setText("");
            }
        });

        mBind_password_layout.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Flips `isPasswordShowed`, swaps the icon and switches the transformation method
                // between masked and plain.
                if (isPasswordShowed) {
                    isPasswordShowed = false;
                    mBind_password_layout.setRightButtonImageById(R.drawable.ic_sign_input2);
                    mBind_password_layout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation method
                    // changes.
                    mBind_password_layout.getEditText().setSelection(mBind_password_layout.getEditText().getText().length());
                } else {
                    isPasswordShowed = true;
                    mBind_password_layout.setRightButtonImageById(R.drawable.ic_sign_input3);
                    mBind_password_layout.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mBind_password_layout.getEditText().setSelection(mBind_password_layout.getEditText().getText().length());
                }
            }
        });
    }


    /**
     * 发送验证码
     *
     * @param phone
     */
    public void sendCode(String phone, String validate) {
        // Asks for a code with the purpose "bind", passing the captcha's validate value along with
        // the phone.
        RegisterManager.sendAuthCode(this, phone, "bind", validate, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // While `isCodeSend` is true the watcher keeps the button disabled, so no second
                // code can be requested during the countdown.
                mTimer.start();
                isCodeSend = true;
                mSendCodeButton.setEnabled(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                // On failure the countdown never starts and `isCodeSend` stays false, so the
                // button can be used again.
                MaleToast.showFailureMsg(activity, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(activity, "验证码获取失败");
            }
        });
    }

    public void bindPhone(String phone, String authcode, String password) {
        SettingManager.bindPhone(this, phone, authcode, password, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                MaleToast.showMessage(BindPhoneConfirmActivity.this, "绑定成功");
                // `RESULT_OK` must be set before `finish` so that `BindPhoneActivity` reloads its
                // bind info.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(BindPhoneConfirmActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(BindPhoneConfirmActivity.this, "绑定失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mSendCodeButton) {
            // A send-code tap only opens the captcha; the code is requested later, from the
            // captcha's `onValidate`.
            initCaptcha();
        } else if(view == mConfirmButton){
            // Sends whatever is in the three fields; the watcher only lets this button be enabled
            // when all three are non-empty.
            bindPhone(mPhoneEditText.getText(), mAuthCodeEditText.getText(), mBind_password_layout.getText());
        }
    }

    /**
     * 输入框监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Confirm needs phone, password and code all non-empty; clearing any one of them
            // disables it again.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !TextUtils.isEmpty(mBind_password_layout.getText()) && !TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }

            // Send-code needs a phone and no running countdown, e.g. typing during the countdown
            // leaves it disabled.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !isCodeSend) {
                mSendCodeButton.setEnabled(true);
            } else {
                mSendCodeButton.setEnabled(false);
            }
        }
    };

    /**
     * 手动网易易盾
     */
    public void initCaptcha() {
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId("YOUR_CAPTCHA_ID")
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String msg) {
                        // The phone is read when validation ends, so an edit made while the
                        // captcha was open is what gets sent.
                        sendCode(mPhoneEditText.getText(), validate);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // Captcha errors are shown as a toast with the library's message.
                        ToastHelper.showToast(BindPhoneConfirmActivity.this,msg);
                    }

                    @Override
                    public void onCaptchaShow() {

                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {

                    }

                })
                .build(this);
        // Applies the configuration, then `validate` shows the captcha; the result comes back
        // through the listener above.
        Captcha.getInstance().init(configuration).validate();
    }
}
