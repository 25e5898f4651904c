/*
 * Handles sign-in on the login screen by account and password, by WeChat authorization and by
 * third-party credentials, and sends every successful server reply to LoginUtils.checkLoginStatus.
 * A password login is refused until the agreement checkbox is ticked. When the cached base config
 * sets the login-verify flag to "1", the login goes through a captcha first, and login() runs only
 * from the captcha's validate callback. Third-party credentials stay in fields so a successful
 * return from the forget-password screen can replay either kind of login. On each start the
 * clipboard is read for an invite code, which thirdLogin later sends.
 */
package com.draraVex.chat.view.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.draraVex.chat.R;
import com.draraVex.chat.agora.utils.ToastUtil;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.controller.eventBus.RegisterInfoEvent;
import com.draraVex.chat.controller.eventBus.WeChatLoginEvent;
import com.draraVex.chat.controller.login.manager.LoginManager;
import com.draraVex.chat.controller.user.manager.UserManager;
import com.draraVex.chat.im.uikit.common.ToastHelper;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.model.main.BaseConfigBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.BaseWebViewActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.login.utils.LoginUtils;
import com.draraVex.chat.view.register.RegisterActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private CaiEditText mPasswordEdit;
    private CaiEditText mPhoneNumberEdit;
    /**
     * False means the password is masked; the password field's right button flips it and swaps the
     * icon and transformation method to match.
     */
    private boolean isPasswordShowed;
    private Button mLoginButton;
    private View mRegisterView;
    private TextView mForgetView;
    private ImageView mTv_login_weixin;
    /**
     * mUid, mAccessToken and mPlatform hold the last third-party credentials. thirdLogin sets
     * them, login clears them, and onActivityResult uses them to retry only when no account and
     * password are present.
     */
    private String mUid;
    private String mAccessToken;
    private String mPlatform;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    private TextView tvChose;
    /**
     * Gates only the password-login button; the WeChat button does not check it.
     */
    private boolean isAgreeLogin = false;
    private ImageView mTv_login_qq;
    private TextView mTv_login_privacy;
    private TextView mTv_login_agreement;
    /**
     * Set from the cached config. The empty default, kept when no config is stored, sends logins
     * straight to login() without a captcha.
     */
    private String isLoginVerify = "";
    /**
     * These request codes are the only ones onActivityResult reacts to.
     */
    public static int REQUEST_REGISTER = 201;
    public static int REQUEST_FORGET = 200;
    public static int REQUEST_INFO = 202;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideTitleBar();
        initView();
        // Registration lets both onEventMainThread handlers receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Takes the WeChat authorization code from the event and exchanges it with the server, using
     * the type "wechat".
     */
    public void onEventMainThread(final WeChatLoginEvent event) {
        if (event != null) {
            weChatLogin(event.code, "wechat");
        }
    }

    private void initView() {
        // With the empty default, Gson returns null, so the null check below leaves isLoginVerify
        // empty.
        String baseInfo = SPUtils.getString(this, "base_config_info", "");
        BaseConfigBean baseConfigBean = new Gson().fromJson(baseInfo, BaseConfigBean.class);
        if (baseConfigBean != null) {
            isLoginVerify = baseConfigBean.getIs_login_verify();
        }
        mPhoneNumberEdit = (CaiEditText) findViewById(R.id.login_phone_number_layout);
        mPhoneNumberEdit.getEditText().setTextSize(18);
        mPhoneNumberEdit.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
        mPasswordEdit = (CaiEditText) findViewById(R.id.login_password_layout);
        mPasswordEdit.getEditText().setTextSize(18);
        mPasswordEdit.getEditText().setTypeface(Typeface.DEFAULT_BOLD);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mRegisterView = findViewById(R.id.login_register_view);
        mForgetView = (TextView) findViewById(R.id.login_forget_view);
        mTv_login_weixin = (ImageView) findViewById(R.id.tv_login_weixin);
        mTv_login_qq = (ImageView) findViewById(R.id.tv_login_qq);
        mTv_login_agreement = (TextView) findViewById(R.id.tv_login_agreement);
        mTv_login_privacy = (TextView) findViewById(R.id.tv_login_privacy);
        tvChose = (TextView) findViewById(R.id.tvChose);
        mLoginButton.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mTv_login_weixin.setOnClickListener(this);
        mTv_login_qq.setOnClickListener(this);
        mTv_login_agreement.setOnClickListener(this);
        tvChose.setOnClickListener(this);
        mTv_login_privacy.setOnClickListener(this);

        // Both fields share one watcher, so the login button's enabled state is recomputed from
        // both fields on every edit to either.
        mPhoneNumberEdit.getEditText().addTextChangedListener(mTextWatcher);
        mPasswordEdit.getEditText().addTextChangedListener(mTextWatcher);

        mPhoneNumberEdit.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(final View v) {
                mPhoneNumberEdit.setText("");
            }
        });

        mPasswordEdit.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(final View v) {
                //把焦点重新转到输入框，切换密码的显示与隐藏
                mPasswordEdit.getEditText().requestFocus();
                // Moving the selection to the end after each switch keeps the cursor after the
                // typed text.
                if (isPasswordShowed) {
                    isPasswordShowed = false;
                    mPasswordEdit.setRightButtonImageById(R.drawable.ic_sign_input2);
                    mPasswordEdit.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEdit.getEditText().setSelection(mPasswordEdit.getEditText().getText().length());
                } else {
                    isPasswordShowed = true;
                    mPasswordEdit.setRightButtonImageById(R.drawable.ic_sign_input3);
                    mPasswordEdit.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEdit.getEditText().setSelection(mPasswordEdit.getEditText().getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initView; an unmatched view
        // does nothing.
        if (v == mLoginButton) {
            if (!isAgreeLogin) {
                ToastUtil.showToast(this, "请同意用户协议");
                return;
            }
            String userName = mPhoneNumberEdit.getText();
            String password = mPasswordEdit.getText();
            // On the captcha path login() is not called here; initCaptcha calls it with the
            // validate token once the challenge passes.
            if ("1".equals(isLoginVerify)) {
                initCaptcha(userName, password);
            } else {
                login(userName, password, "");
            }

        } else if (v == mRegisterView) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v == mForgetView) {
            // Started for a result so credentials returned by that screen can be filled in and
            // used to log in again.
            startActivityForResult(new Intent(this, ForgetActivity.class), REQUEST_FORGET);
        } else if (v == mTv_login_agreement) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.AGREEMENT_URL);
            startActivity(intent);
        } else if (v == mTv_login_privacy) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("ClickUrl", ConstUrl.USER_PRIVACY_URL);
            startActivity(intent);
        } else if (v == tvChose) {
            // Each time the box turns on, BaseApplication.initSDK runs again; unticking only
            // resets the flag and icon.
            if (!isAgreeLogin) {
                isAgreeLogin = true;
                tvChose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_chose_on, 0, 0, 0);
                //同意后初始化SDK
                BaseApplication.getInstance().initSDK();
            } else {
                isAgreeLogin = false;
                tvChose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_chose_off, 0, 0, 0);
            }
        } else if (v == mTv_login_weixin) {
            weChatLogin();
        }
    }

    private void weChatLogin() {
        // Stops with a toast when the WeChat app is missing. Otherwise it sends an auth request
        // with the user-info scope. The code that comes back reaches
        // onEventMainThread(WeChatLoginEvent) when that event is posted.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.showToast(this, "请您先安装微信应用");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxapi.sendReq(req);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //用户名和密码不为空，登录按钮可点击
            if (!TextUtils.isEmpty(mPhoneNumberEdit.getText()) && !TextUtils.isEmpty(mPasswordEdit.getText())) {
                mLoginButton.setEnabled(true);
            } else {
                mLoginButton.setEnabled(false);
            }
        }
    };

    /**
     * Clearing the third-party fields first means a later onActivityResult cannot replay an old
     * third-party login after a password attempt. The validate argument is "" when no captcha ran.
     */
    public void login(final String userName, String password, String validate) {
        //清空三方登录数据
        mUid = null;
        mAccessToken = null;
        mPlatform = null;
        // Success hands the bean on with a 0 argument; failure shows the server message, and an
        // exception shows a generic message.
        LoginManager.login(this, userName, password, validate, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity mActivity, LoginBean loginBean) {
                //成功
                LoginUtils.checkLoginStatus(LoginActivity.this, loginBean, 0);
            }

            @Override
            public void onFailure(BaseActivity mActivity, String error) {
                MaleToast.showFailureMsg(mActivity, error);
            }

            @Override
            public void onException(BaseActivity mActivity, Throwable ex) {
                Log.d("nail", "onException: " + ex);
                MaleToast.showFailureMsg(mActivity, "登录失败");
            }
        });
    }

    private void weChatLogin(String code, String type) {
        Log.i("微信登录", "准备微信登录");
        // LoginManager.weChatLogin takes the type before the code, the reverse of this method's
        // parameters.
        LoginManager.weChatLogin(this, type, code, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity mActivity, LoginBean loginBean) {
                Log.i("微信登录", "微信登录返回结果为：" + loginBean.toString());
                // A non-null invite code in the returned user info records that an invite was
                // applied.
                if (loginBean.getUserinfo().getInvite_code() != null) {
                    UserManager.setInviteResult(true);
                }
                //成功
                LoginUtils.checkLoginStatus(LoginActivity.this, loginBean, 0);
            }

            @Override
            public void onFailure(BaseActivity mActivity, String error) {
                Log.i("微信登录", "微信登录失败：" + error);
                MaleToast.showFailureMsg(mActivity, error);
            }

            @Override
            public void onException(BaseActivity mActivity, Throwable ex) {
                Log.i("微信登录", "微信登录异常：" + ex.toString());
                MaleToast.showFailureMsg(mActivity, "登录失败");
            }
        });
    }

    public void thirdLogin(Map<String, String> data, String platform) {
        // Reads "unionid" only when "uid" is absent. For example,
        // {"unionid":"u1","accessToken":"t"} gives uid "u1". If both keys are missing, uid is
        // null.
        String keyId = data.get("uid") == null ? "unionid" : "uid";
        String uid = data.get(keyId);
        String accessToken = data.get("accessToken");
        //设置登录数据属性
        mUid = uid;
        // The fields are stored before the request, so they stay available for replay even if this
        // login fails.
        mAccessToken = accessToken;
        mPlatform = platform;
        // Sends the invite code taken from the clipboard in getClipboardMessage, if one was
        // stored.
        LoginManager.thirdLogin(this, platform, uid, accessToken, UserManager.getInviteCode(), new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity mActivity, LoginBean loginBean) {
                if (loginBean.getUserinfo().getInvite_code() != null) {
                    UserManager.setInviteResult(true);
                }
                //成功
                LoginUtils.checkLoginStatus(LoginActivity.this, loginBean, 0);
            }

            @Override
            public void onFailure(BaseActivity mActivity, String error) {
                MaleToast.showFailureMsg(mActivity, error);
            }

            @Override
            public void onException(BaseActivity mActivity, Throwable ex) {
                MaleToast.showFailureMsg(mActivity, "登录失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_REGISTER == requestCode || REQUEST_FORGET == requestCode
                || REQUEST_INFO == requestCode) {
            // Any other result code is ignored, which leaves the fields and credentials untouched.
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    String userName = data.getStringExtra("UserName");
                    String password = data.getStringExtra("Password");
                    // The fields are overwritten only when both extras are present, so a partial
                    // result keeps whatever the user had typed.
                    if (userName != null && password != null) {
                        mPhoneNumberEdit.setText(userName);
                        mPasswordEdit.setText(password);
                    }
                }
                //处理账号密码登录状态
                String userName = mPhoneNumberEdit.getText();
                String password = mPasswordEdit.getText();
                String uid = mUid;
                String accessToken = mAccessToken;
                String platform = mPlatform;
                // Account credentials take priority. For example, after a third-party attempt with
                // the username field empty, the second branch replays thirdLogin with the stored
                // uid.
                if (userName != null && password != null && !"".equals(userName) && !"".equals(password)) {
                    if ("1".equals(isLoginVerify)) {
                        initCaptcha(userName, password);
                    } else {
                        login(userName, password, "");
                    }
                    //处理三方登录状态
                } else if (uid != null && accessToken != null && platform != null) {
                    Map<String, String> params = new HashMap<>();
                    // The replay puts the uid under the "uid" key, so thirdLogin reads it back by
                    // that key even if it first came from "unionid".
                    params.put("uid", uid);
                    params.put("accessToken", accessToken);
                    thirdLogin(params, platform);
                }
            }
        }
    }

    /**
     * 收到注册信息事件后关闭页面
     */
    public void onEventMainThread(final RegisterInfoEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling runs only through ExitApp's
        // finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ExitApp() {
        // Back presses within 2000 ms exit. For example, a press at 10000 ms shows the hint and
        // stores 10000; a press at 11500 (gap 1500) finishes with RESULT_OK; a press at 12500
        // instead (gap 2500) shows the hint again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            MaleToast.showMessage(this, "再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected boolean isStatusBarWhite() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting to the decor view runs the read after onStart returns and the window's pending
        // layout work is queued. It runs on every start, so a code copied while the app was in the
        // background is picked up on return.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getClipboardMessage();
            }
        });
    }

    /*
     * 从系统剪切板中读取邀请码
     */
    private void getClipboardMessage() {
        // 获取剪切板信息
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clip means nothing to read. Only the first item is examined, and only its text.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                String cacheString = item.getText().toString();
                // 只有约定格式的内容才保存
                if (cacheString.contains("#yelian#")) {
                    cacheString = cacheString.replace("#yelian#", "");
                    UserManager.setInviteCode(cacheString);
                }
            }
        }
    }

    /**
     * 初始化验证码的相关内容
     */
    public void initCaptcha(final String userName, final String password) {
        // Only onValidate continues the login. onError shows the captcha's message, and closing
        // the challenge does nothing, so the user must tap login again.
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId("YOUR_CAPTCHA_ID")
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        login(userName, password, validate);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastHelper.showToast(LoginActivity.this, message);
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {

                    }

                    @Override
                    public void onCaptchaShow() {

                    }
                }).build(this);
        // validate() runs right after init with this configuration and starts the challenge; the
        // listener above handles the outcome.
        Captcha.getInstance().init(configuration).validate();
    }
}
