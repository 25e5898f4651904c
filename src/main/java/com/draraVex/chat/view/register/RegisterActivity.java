/*
 * Registration screen that collects a phone number, password and SMS code and submits them with an
 * invite code. The invite code starts as the one stored in UserManager and is replaced by the
 * "from" field of OpenInstall install or wake-up data when that parses. Sending a code goes
 * through a captcha first when the saved base config has is_code_verify "1"; a successful send
 * starts a 60-second countdown on the send button. A successful registration saves the token and
 * opens InfoEditActivity, and this screen closes when a RegisterInfoEvent arrives over EventBus,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.draraVex.chat.view.register;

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

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galtafen.device.DeviceManager;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.eventBus.RegisterInfoEvent;
import com.draraVex.chat.controller.register.manager.RegisterManager;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.model.main.BaseConfigBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

  private CaiEditText mPhoneEditText, mPasswordEditText, mAuthCodeEditText;
  private Button mRegisterButton, mSendCodeButton;
  /**
   * True from a successful code send until the countdown finishes; the text watcher reads it to
   * keep the send button disabled meanwhile.
   */
  private boolean isCodeSend;
  /**
   * Starts false, so the first tap on the password field's right button switches it to plain text.
   */
  private boolean isPasswordShowed;
  private View mRl_back;
  /**
   * Sent as invite_user on register; whichever of the stored code, install data or wake-up data is
   * assigned last wins.
   */
  private String mUserId = "";

  @Override protected boolean isStatusBarWhite() {
    return true;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    EventBus.getDefault().register(this);
    hideTitleBar();
    initView();
    // Prefilled phone from the launching intent; it is null when the extra is absent.
    String phone = this.getIntent().getStringExtra("phoneNumber");
    mPhoneEditText.setText(phone);
    // Default invite code, kept unless install or wake-up data yields a "from" value.
    mUserId = UserManager.getInviteCode();
    // OpenInstall is initialised before getWakeUp and getInstall use it.
    OpenInstall.init(this);
    // 获取拉活数据
    OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

    OpenInstall.getInstall(new AppInstallAdapter() {
      @Override public void onInstall(AppData appData) {
        Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
        String bindData = appData.getData();
        Log.d("OpenInstall", "getInstall 111 : installData = " + appData.toString());
        try {
          // Example: bind data {"from":"abc"} sets mUserId to "abc"; data that is not a JSON
          // object, or lacks "from" so get returns null, throws and falls back to the stored
          // invite code.
          JsonObject jsonObject = JsonParser.parseString(bindData).getAsJsonObject();
          String form = jsonObject.get("from").getAsString();
          Log.v("wwls", "form=" + form);

          mUserId = form;
        } catch (Exception e) {
          e.printStackTrace();
          mUserId = UserManager.getInviteCode();
        }
      }
    });

  }

  /**
   * Kept as a field so onNewIntent can reuse the same parsing; its fallback to the stored invite
   * code matches the install callback.
   */
  AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
    @Override public void onWakeUp(AppData appData) {
      Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
      //获取渠道数据
      appData.getChannel();
      //获取绑定数据
      String bindData = appData.getData();
      try {
        JsonObject jsonObject = JsonParser.parseString(bindData).getAsJsonObject();
        String form = jsonObject.get("from").getAsString();
        Log.v("wwls2", "form=" + form);
        mUserId = form;
      } catch (Exception e) {
        e.printStackTrace();
        mUserId = UserManager.getInviteCode();
      }
    }
  };

  /**
   * A new intent delivered to the live activity is checked for wake-up data again, which may
   * replace mUserId.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    OpenInstall.getWakeUp(intent, wakeUpAdapter);
  }

  private void initView() {
    // Base config is stored as JSON; with the empty default Gson returns null, so isCodeVerify
    // stays "" and captcha is skipped.
    String baseInfo = SPUtils.getString(this, "base_config_info", "");
    BaseConfigBean baseConfigBean = new Gson().fromJson(baseInfo, BaseConfigBean.class);
    if (baseConfigBean != null) {
      isCodeVerify = baseConfigBean.getIs_code_verify();
    }
    mRegisterButton = (Button) findViewById(R.id.register_button);
    mPhoneEditText = (CaiEditText) findViewById(R.id.register_phone_num_layout);
    mPhoneEditText.getEditText().setTextSize(18);
    mPhoneEditText.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
    mPasswordEditText = (CaiEditText) findViewById(R.id.register_password_layout);
    mPasswordEditText.getEditText().setTextSize(18);
    mPasswordEditText.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
    mAuthCodeEditText = (CaiEditText) findViewById(R.id.register_verify_edit);
    mAuthCodeEditText.getEditText().setTextSize(18);
    mAuthCodeEditText.getEditText().setTypeface(Typeface.DEFAULT_BOLD);

    mSendCodeButton = (Button) findViewById(R.id.register_send_code_button);
    mRl_back = findViewById(R.id.rl_back);
    mRegisterButton.setOnClickListener(this);
    mSendCodeButton.setOnClickListener(this);
    mRl_back.setOnClickListener(this);

    mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
    mPasswordEditText.getEditText().addTextChangedListener(mTextWatcher);
    mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);

    // Clearing the phone triggers the text watcher, which then disables both buttons.
    mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
      @Override public void onClick(View v) {
        mPhoneEditText.setText("");
      }
    });

    mPasswordEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
      @Override public void onClick(View v) {
        // Toggles between masked and plain text and swaps the icon; setSelection puts the cursor
        // back at the end of the text.
        if (isPasswordShowed) {
          isPasswordShowed = false;
          mPasswordEditText.setRightButtonImageById(R.drawable.ic_sign_input2);
          mPasswordEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
          mPasswordEditText.getEditText().setSelection(mPasswordEditText.getEditText().getText().length());
        } else {
          isPasswordShowed = true;
          mPasswordEditText.setRightButtonImageById(R.drawable.ic_sign_input3);
          mPasswordEditText.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          mPasswordEditText.getEditText().setSelection(mPasswordEditText.getEditText().getText().length());
        }
      }
    });
  }

  /**
   * Counts 60000 ms in 1000 ms ticks; the button shows whole seconds left, e.g.
   * millisUntilFinished 42500 shows "42".
   */
  private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {

    public void onTick(long millisUntilFinished) {
      mSendCodeButton.setText((millisUntilFinished / 1000) + "");
    }

    // Restores the send button and clears isCodeSend so later edits can enable it again.
    public void onFinish() {
      mSendCodeButton.setBackgroundResource(R.drawable.login_nomal_btn);
      mSendCodeButton.setEnabled(true);
      isCodeSend = false;
      mSendCodeButton.setText("获取验证码");
    }
  };

  @Override public void onClick(View v) {
    if (v == mRegisterButton) {
      // "1" is passed as I_agree; the button stays disabled after submitting until a failure or
      // exception re-enables it, and on success it is left disabled.
      register(mPhoneEditText.getText(), mPasswordEditText.getText(), mAuthCodeEditText.getText(), "1", mUserId);
      mRegisterButton.setBackgroundResource(R.drawable.login_nomal_btn);
      mRegisterButton.setEnabled(false);
    } else if (v == mSendCodeButton) {
      // With captcha on, sendCode runs later from onValidate with the captcha token; otherwise it
      // runs at once with an empty token.
      if ("1".equals(isCodeVerify)) {
        initCaptcha();
      } else {
        sendCode(mPhoneEditText.getText(), "");
      }
    } else if (v == mRl_back) {
      finish();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Cancelling stops further ticks or onFinish from touching the send button after destroy.
    if (mTimer != null) {
      mTimer.cancel();
    }
    wakeUpAdapter = null;
  }

  /**
   * Argument order differs from RegisterManager.register, which takes invite_user before I_agree
   * and the auth code.
   */
  public void register(final String mobile, final String password, String mAuthCode, String I_agree, String invite_user) {
    RegisterManager.register(this, mobile, password, invite_user, I_agree, mAuthCode, new HttpUiCallBack<LoginBean>() {
      @Override public void onSuccess(BaseActivity activity, LoginBean response) {
        // The token is saved before the next screen opens; a non-null invite_code marks the invite
        // result, and this activity is not finished here.
        DeviceManager.getInstance().setToken(response.getUserinfo().getToken());
        if (response.getUserinfo().getInvite_code() != null) {
          UserManager.setInviteResult(true);
        }
        Intent i = new Intent(RegisterActivity.this, InfoEditActivity.class);
        startActivity(i);
      }

      @Override public void onFailure(BaseActivity activity, String tip) {
        MaleToast.showFailureMsg(activity, tip);
        mRegisterButton.setBackgroundResource(R.drawable.login_btn);
        mRegisterButton.setEnabled(true);
      }

      @Override public void onException(BaseActivity activity, Throwable e) {
        Log.d("nail", "onException: " + e);
        MaleToast.showMessage(activity, "请重试");
        mRegisterButton.setBackgroundResource(R.drawable.login_btn);
        mRegisterButton.setEnabled(true);
      }

    });
  }

  /**
   * Requests a code with purpose "register"; only success starts the countdown, failure shows the
   * tip, and exceptions are only logged, leaving the button usable.
   */
  public void sendCode(String mobile, String validate) {
    RegisterManager.sendAuthCode(this, mobile, "register", validate, new HttpUiCallBack<Object>() {
      @Override public void onSuccess(BaseActivity activity, Object response) {
        mTimer.start();
        mSendCodeButton.setBackgroundResource(R.drawable.login_nomal_btn);
        mSendCodeButton.setEnabled(false);
        isCodeSend = true;
      }

      @Override public void onFailure(BaseActivity activity, String tip) {
        MaleToast.showFailureMsg(activity, tip);
      }

      @Override public void onException(BaseActivity activity, Throwable e) {
        Log.d("nail", "onException: " + e);
      }
    });
  }

  /**
   * greenrobot EventBus calls methods named onEventMainThread on the main thread for the matching
   * event type.
   */
  public void onEventMainThread(RegisterInfoEvent event) {
    finish();
  }

  TextWatcher mTextWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // Register is enabled only when all three fields are non-empty; send is enabled only when the
    // phone is non-empty and no countdown runs, so typing can re-enable register after a click
    // disabled it.
    @Override public void afterTextChanged(Editable s) {
      if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !TextUtils.isEmpty(mPasswordEditText.getText()) && !TextUtils.isEmpty(
          mAuthCodeEditText.getText())) {
        mRegisterButton.setEnabled(true);
      } else {
        mRegisterButton.setEnabled(false);
      }
      if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !isCodeSend) {
        mSendCodeButton.setEnabled(true);
      } else {
        mSendCodeButton.setEnabled(false);
      }
    }
  };

  /**
   * Only the value "1" turns on the captcha step; the "" default leaves it off.
   */
  private String isCodeVerify = "";

  /**
   * Builds the captcha with a listener and shows the challenge via validate; onValidate forwards
   * the validate token to sendCode, onError toasts the message, and close or show events are
   * ignored.
   */
  public void initCaptcha() {
    CaptchaConfiguration config = new CaptchaConfiguration.Builder().captchaId("YOUR_CAPTCHA_ID")
        // 设置监听器
        .listener(new CaptchaListener() {
          // 验证结果
          @Override public void onValidate(String result, String validate, String message) {
            sendCode(mPhoneEditText.getText(), validate);
          }

          @Override public void onClose(Captcha.CloseType closeType) {
          }

          // 验证错误
          @Override public void onError(int code, String msg) {
            ToastHelper.showToast(RegisterActivity.this, msg);
          }

          @Override public void onCaptchaShow() {

          }

        }).build(this);
    Captcha.getInstance().init(config).validate();

  }
}
