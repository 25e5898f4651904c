/*
 * Shows which accounts are bound to the user: a phone number and three other identities (WeChat,
 * QQ, Weibo), read from `BindInfoBean`. `getBindData` runs on creation. It fills each of the four
 * labels with the bound value in gray, or with a blue "去绑定" prompt when the value is the empty
 * string. Tapping the phone row opens `BindPhoneConfirmActivity` for a result, but only once bind
 * info has loaded and no phone is bound. A `RESULT_OK` return triggers a fresh `getBindData`, as
 * does a successful `bindPlatform` call.
 */
package com.draraVex.chat.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.BindInfoBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

/**
 * 账号绑定页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    //绑定phone请求码
    public static int REQUEST_BIND_PHONE = 0xD3;

    //背景
    private View mBindPhoneView;
    private View mBindWeixinView;
    private View mBindQQView;
    private View mBindWeiboView;

    //文本
    private TextView mBindPhoneText;
    private TextView mBindWeixinText;
    private TextView mBindQQText;
    private TextView mBindWeiboText;

    //参数
    private int mBlueColor;
    /**
     * Gray marks a row that already shows a bound value and blue marks an unbound one; both are
     * read once in `onCreate` and reused on every refresh.
     */
    private int mGrayColor;

    //数据
    private BindInfoBean mBindInfoBean;

    /**
     * The order matters here: the content view must be set before `initView` looks up views, and
     * the colors must be read before `getBindData`'s callback can use them.
     */
    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setDefaultTitle();
        setTitleName("绑定账号");
        setContentView(R.layout.activity_bind_phone);
        mBlueColor = getResources().getColor(R.color.important_color);
        mGrayColor = getResources().getColor(R.color.three_text);
        initView();
        // Until this request returns, the labels keep their layout defaults and `mBindInfoBean`
        // stays null.
        getBindData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mBindPhoneView = findViewById(R.id.bind_phone_confirm);
        mBindWeixinView = findViewById(R.id.bind_phone_confirm_weixin);
        mBindQQView = findViewById(R.id.bind_phone_confirm_qq);
        mBindWeiboView = findViewById(R.id.bind_phone_confirm_weibo);

        mBindPhoneText = (TextView) findViewById(R.id.bind_phone_confirm_text);
        mBindWeixinText = (TextView) findViewById(R.id.bind_phone_confirm_weixin_text);
        mBindQQText = (TextView) findViewById(R.id.bind_phone_confirm_qq_text);
        mBindWeiboText = (TextView) findViewById(R.id.bind_phone_confirm_weibo_text);

        mBindPhoneView.setOnClickListener(this);
        mBindWeixinView.setOnClickListener(this);
        mBindQQView.setOnClickListener(this);
        mBindWeiboView.setOnClickListener(this);
    }

    /**
     * Stores the result in `mBindInfoBean`, which `onClick` checks before the phone row reacts,
     * then rewrites all four labels.
     */
    private void getBindData() {
        SettingManager.getBindInfo(this, new HttpUiCallBack<BindInfoBean>() {
            @Override
            public void onSuccess(BaseActivity activity, BindInfoBean result) {
                mBindInfoBean = result;
                // Only the exact empty string counts as unbound; a null value fails this test and
                // takes the else branch.
                if ("".equals(result.getMobile())) {
                    mBindPhoneText.setText("去绑定");
                    mBindPhoneText.setTextColor(mBlueColor);
                } else {
                    mBindPhoneText.setText(result.getMobile());
                    mBindPhoneText.setTextColor(mGrayColor);
                }
                // The same empty-string rule applies to the WeChat, QQ and Weibo labels below.
                if ("".equals(result.getWechat())) {
                    mBindWeixinText.setText("去绑定");
                    mBindWeixinText.setTextColor(mBlueColor);
                } else {
                    mBindWeixinText.setText(result.getWechat());
                    mBindWeixinText.setTextColor(mGrayColor);
                }
                if ("".equals(result.getQq())) {
                    mBindQQText.setText("去绑定");
                    mBindQQText.setTextColor(mBlueColor);
                } else {
                    mBindQQText.setText(result.getQq());
                    mBindQQText.setTextColor(mGrayColor);
                }
                if ("".equals(result.getWeibo())) {
                    mBindWeiboText.setText("去绑定");
                    mBindWeiboText.setTextColor(mBlueColor);
                } else {
                    mBindWeiboText.setText(result.getWeibo());
                    mBindWeiboText.setTextColor(mGrayColor);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    /**
     * Sends the platform, openid and token; on success it shows a toast and calls `getBindData`
     * again so the matching label shows the new value.
     */
    private void bindPlatform(String platform, String openid, String token) {
        SettingManager.bindPlatform(this, platform, openid, token, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                MaleToast.showMessage(BindPhoneActivity.this, "绑定成功");
                getBindData();
            }

            @Override
            public void onFailure(BaseActivity activity, String tip) {
                MaleToast.showMessage(BindPhoneActivity.this, tip);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                // An exception shows a fixed message, whereas a failure shows the server's tip.
                MaleToast.showMessage(BindPhoneActivity.this, "绑定失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by comparing the clicked view with the stored row references.
        if(v == mBindPhoneView){
            // Before bind info has arrived, tapping the phone row does nothing.
            if(mBindInfoBean != null) {
                // A phone that is already bound only gives a toast; a null or empty mobile opens
                // the confirm screen.
                if(!TextUtils.isEmpty(mBindInfoBean.getMobile())&&!mBindInfoBean.getMobile().equals("")){
                    MaleToast.showMessage(this, "您已经绑定了手机号");
                }else{
                    Intent intent = new Intent(BindPhoneActivity.this, BindPhoneConfirmActivity.class);
                    // The result comes back to `onActivityResult` tagged with
                    // `REQUEST_BIND_PHONE`.
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                }
            }
        }else if(v == mBindWeixinView){

        }else if(v == mBindQQView){

        }else if(v == mBindWeiboView){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the confirm screen reported `RESULT_OK`, which it sets after a
        // successful bind; leaving it any other way does not reload.
        if(REQUEST_BIND_PHONE == requestCode && RESULT_OK == resultCode) {
            getBindData();
        }
    }
}
