/*
 * Screen for resetting a password by phone: the user enters a phone number, a new password and an
 * SMS code, then submits. Sending the code goes straight to the server, or first passes a captcha
 * when the stored base config sets the flag to "1"; in that case the captcha's validate token is
 * sent with the request. A successful send starts a 60-second countdown, and isCodeSend keeps the
 * send button disabled until the countdown ends. A successful reset hands the phone and password
 * back to the caller as the result and closes the screen.
 */
package com.draraVex.chat.view.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.login.manager.LoginManager;
import com.draraVex.chat.controller.register.manager.RegisterManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.model.main.BaseConfigBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

public class ForgetActivity extends BaseActivity implements View.OnClickListener{

    private CaiEditText mPhoneEditText;
    private CaiEditText mPasswordEditText;
    private CaiEditText mAuthCodeEditText;
    private Button mConfirmButton;
    private Button mSendCodeButton;
    /**
     * Flipped by the eye button on the password field and decides which way the next tap toggles;
     * it starts false.
     */
    private boolean isPasswordShowed;
    /**
     * True from a successful code send until the countdown finishes; the text watcher reads it, so
     * typing cannot re-enable the send button mid-countdown.
     */
    private boolean isCodeSend;
    /**
     * Captcha flag from the stored config. It starts as an empty string so the equals("1") check
     * in onClick still has a value when no config is stored.
     */
    private String isCodeVerify = "";
    private View mRl_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        hideTitleBar();
        initView();
    }

    private void initView() {
        String baseConfigInfo = SPUtils.getString(this, "base_config_info", "");
        Gson gson = new Gson();
        // The config is cached as a JSON string; with the empty default, Gson returns null, and
        // the flag keeps its empty value.
        BaseConfigBean baseConfigBean = gson.fromJson(baseConfigInfo, BaseConfigBean.class);
        if (baseConfigBean != null) {
            isCodeVerify = baseConfigBean.getIs_code_verify();
        }

        mConfirmButton = (Button)findViewById(R.id.forget_button);
        mPhoneEditText = (CaiEditText)findViewById(R.id.forget_phone_num_layout);
        mPhoneEditText.getEditText().setTextSize(18f);
        mPhoneEditText.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
        mPasswordEditText = (CaiEditText)findViewById(R.id.forget_password_layout);
        mPasswordEditText.getEditText().setTextSize(18f);
        mPasswordEditText.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
        mAuthCodeEditText = (CaiEditText)findViewById(R.id.forget_verify_edit);
        mAuthCodeEditText.getEditText().setTextSize(18f);
        mAuthCodeEditText.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
        mSendCodeButton = (Button) findViewById(R.id.forget_send_code_button);
        mRl_back = findViewById(R.id.rl_back);
        mConfirmButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        mRl_back.setOnClickListener(this);
        // One watcher is shared by all three fields, so an edit in any of them re-evaluates both
        // buttons.
        mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
        mPasswordEditText.getEditText().addTextChangedListener(mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);

        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEditText.setText("");
            }
        });

        mPasswordEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch swaps the icon and the transformation, then puts the cursor back
                // after the last character once the transformation has been replaced.
                if(isPasswordShowed){
                    isPasswordShowed = false;
                    mPasswordEditText.setRightButtonImageById(R.drawable.ic_sign_input2);
                    mPasswordEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEditText.getEditText().setSelection(mPasswordEditText.getEditText().getText().length());
                }
                else{
                    isPasswordShowed = true;
                    mPasswordEditText.setRightButtonImageById(R.drawable.ic_sign_input3);
                    mPasswordEditText.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEditText.getEditText().setSelection(mPasswordEditText.getEditText().getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == mConfirmButton){
            // afterTextChanged enables this button only when all three fields are non-empty.
            forget(mPhoneEditText.getText(), mPasswordEditText.getText(), mAuthCodeEditText.getText());
        } else if (view == mSendCodeButton){
            if (isCodeVerify.equals("1")) {
                initCaptcha();
            } else {
                // With no captcha, an empty validate token goes with the request.
                sendCode(mPhoneEditText.getText(), "");
            }
        } else if (view == mRl_back) {
            finish();
        }
    }

    /**
     * 60-second countdown ticking once a second; onTick shows the whole seconds left, for example
     * l = 42000 gives "42".
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            mSendCodeButton.setText("" + l / 1000);
        }

        @Override
        public void onFinish() {
            // Clearing isCodeSend lets the text watcher enable the send button again on later
            // edits; the button is also enabled here directly, so no edit is needed.
            mSendCodeButton.setEnabled(true);
            isCodeSend = false;
            mSendCodeButton.setText("获取验证码");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(mPhoneEditText.getText())
                    && !TextUtils.isEmpty(mPasswordEditText.getText())
                    && !TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mConfirmButton.setBackgroundResource(R.drawable.login_nomal_btn);
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setBackgroundResource(R.drawable.login_btn);
                mConfirmButton.setEnabled(false);
            }
            // Sending needs only the phone number, and is blocked while a countdown is running.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !isCodeSend) {
                mSendCodeButton.setBackgroundResource(R.drawable.login_nomal_btn);
                mSendCodeButton.setEnabled(true);
            } else {
                mSendCodeButton.setBackgroundResource(R.drawable.login_btn);
                mSendCodeButton.setEnabled(false);
            }
        }
    };

    public void forget(final String userName, final String password, String authCode){
        // On success, the phone and password are returned as extras with RESULT_OK; a failure
        // shows the server's error text, and an exception shows a generic retry message.
        LoginManager.forget(this, userName, password, authCode, new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String obj) {
                Intent intent = new Intent();
                intent.putExtra("UserName", userName);
                intent.putExtra("Password", password);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String errDesc) {
                MaleToast.showFailureMsg(activity, errDesc);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    public void sendCode(String phone, String validate){
        RegisterManager.sendAuthCode(this, phone, "forget", validate, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                // The button is locked only after the server accepts the send, so a failed send
                // leaves it usable for another try.
                mTimer.start();
                mSendCodeButton.setEnabled(false);
                isCodeSend = true;
            }

            @Override
            public void onFailure(BaseActivity activity, String errDesc) {
                MaleToast.showFailureMsg(activity, errDesc);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    public void initCaptcha() {
        // The captcha listener drives the rest of the flow: onValidate triggers the code send, and
        // onError only shows the message without sending.
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId("YOUR_CAPTCHA_ID")
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String msg) {
                        // the validate token is passed on with the auth code request
                        Log.e("xxx", "result:" + result + ",msg:" + msg);
                        // sendCode() runs on every onValidate callback, whatever the result string
                        // says.
                        sendCode(mPhoneEditText.getText(), validate);
                    }

                    @Override
                    public void onCaptchaShow() {
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastHelper.showToast(ForgetActivity.this, msg);
                    }
                })
                .build(this);
        // init() applies the configuration and validate() opens the captcha; the result comes back
        // through the listener above.
        Captcha.getInstance().init(configuration).validate();
    }

    @Override
    protected boolean isStatusBarWhite() {
        return true;
    }
}
