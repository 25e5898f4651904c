/*
 * Withdrawal screen. onCreate fetches withdraw info from the server, which fills the income
 * amount, a grid of withdraw options and the bound account labels, and shows or hides each of the
 * three payout methods. The user picks a method, which sets mType to "1", "2" or "3", and a grid
 * item, whose id the adapter callback stores in mExchange_id. The confirm button then sends both
 * values through SettingManager.withdraw. Alipay and bank card accounts are bound in other
 * activities started with REQUEST_BIND_ACCOUNT, and the info is reloaded when they return
 * RESULT_OK. The WeChat account is bound on this screen through ShareSDK authorization followed by
 * SettingManager.bindWxAccount.
 */
package com.draraVex.chat.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.toast.MaleToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.draraVex.chat.R;
import com.draraVex.chat.agora.utils.ToastUtil;
import com.draraVex.chat.controller.settings.adapter.WithdrawAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.mob.LoginData;
import com.draraVex.chat.model.settings.WithdrawBean;
import com.draraVex.chat.model.settings.WithdrawInfoBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.main.utils.DataSafeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现准备页
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private View mAmountView;
    private TextView mAmountText;
    private TextView mAccountText;
    private TextView tv_tixian_tip;
    private RecyclerView mRechargeGoodList;
    private Button mConfirmButton;
    private BottomSelectiveDialog mSelectiveDialog;
    private WithdrawAdapter mAdapter;
    /**
     * The adapter is given this same list, and getWithdrawInfo refreshes it in place with clear
     * and addAll before notifying the adapter.
     */
    private List<WithdrawBean> mList = new ArrayList<>();
    /**
     * Both bind screens share this request code, so onActivityResult cannot tell which one
     * returned and reloads everything either way.
     */
    public static final int REQUEST_BIND_ACCOUNT = 0XD3;

    private View mAccountViewAl;
    private View mAccountViewWx;
    private View mAccountViewYhk;
    private TextView mAmountWxText;
    private TextView mAmountYhkText;
    /**
     * An empty mWxOpenId means no WeChat account is known yet; only in that state does tapping the
     * WeChat label start binding.
     */
    private String mWxName = "";
    private String mWxOpenId = "";
    /**
     * An empty mType means no payout method has been chosen yet, and the confirm button refuses to
     * submit in that state.
     */
    private String mType = "";

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setDefaultTitle();
        setTitleName("提现");
        setContentView(R.layout.activity_withdraw);
        initView();
        // The fetch runs after initView because its callback writes into the views and the adapter
        // that initView creates.
        getWithdrawInfo();
    }

    private void initView() {
        mAmountView = findViewById(R.id.withdraw_amount_layout);
        mAccountText = (TextView) findViewById(R.id.withdraw_account);
        mRechargeGoodList = (RecyclerView) findViewById(R.id.listview);

        mAccountViewAl = findViewById(R.id.withdraw_account_layout_al);
        mAmountText = (TextView) findViewById(R.id.withdraw_amount);

        mAccountViewWx = findViewById(R.id.withdraw_account_layout_wx);
        mAmountWxText = (TextView) findViewById(R.id.withdraw_account_wx);
        mAccountViewYhk = findViewById(R.id.withdraw_account_layout_yhk);
        mAmountYhkText = (TextView) findViewById(R.id.withdraw_bankcard);
        tv_tixian_tip = (TextView) findViewById(R.id.tv_tixian_tip);


        mConfirmButton = (Button) findViewById(R.id.withdraw_confirm_button);

        mConfirmButton.setOnClickListener(this);

        mAccountViewAl.setOnClickListener(this);
        mAccountText.setOnClickListener(this);

        mAccountViewWx.setOnClickListener(this);
        mAmountWxText.setOnClickListener(this);

        mAccountViewYhk.setOnClickListener(this);
        mAmountYhkText.setOnClickListener(this);

        mAmountView.setOnClickListener(this);
        mAmountText.setOnClickListener(this);

        mSelectiveDialog = new BottomSelectiveDialog(this, R.style.SelectiveDialog);

        mAdapter = new WithdrawAdapter(this);
        mAdapter.setData(mList);
        mRechargeGoodList.setLayoutManager(new GridLayoutManager(this, 2));
        // The grid has two columns. Nested scrolling is turned off so the grid does not scroll on
        // its own inside the page.
        mRechargeGoodList.setNestedScrollingEnabled(false);
        mRechargeGoodList.setAdapter(mAdapter);

        // Only the tapped item's id is kept. Until an item is tapped, mExchange_id stays at its
        // default of 0, and withdraw would then send "0".
        mAdapter.setOnClickItemListener((postion, id) -> {
            mExchange_id = id;
        });
    }

    private void getWithdrawInfo() {
        SettingManager.getWithdrawInfo(this, new HttpUiCallBack<WithdrawInfoBean>() {

            @Override
            public void onSuccess(BaseActivity activity, final WithdrawInfoBean remoterModel) {
                // Concatenating with "" turns the income value into text for the label.
                mAmountText.setText("" + remoterModel.getIncome_money());
                mList.clear();
                mList.addAll(remoterModel.getList());
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();

                // A method row is hidden only when its flag is exactly "0"; an empty flag or any
                // other value shows it. Example: "0" gives GONE, while "1" or "" gives VISIBLE.
                // The same rule applies to WeChat and bank card below.
                if (!DataSafeUtils.isEmpty(remoterModel.getAlipay_withdrawal()) &&
                        remoterModel.getAlipay_withdrawal().equals("0")) {
                    mAccountViewAl.setVisibility(View.GONE);
                } else {
                    mAccountViewAl.setVisibility(View.VISIBLE);
                }

                if (!DataSafeUtils.isEmpty(remoterModel.getWechat_withdrawal()) &&
                        remoterModel.getWechat_withdrawal().equals("0")) {
                    mAccountViewWx.setVisibility(View.GONE);
                } else {
                    mAccountViewWx.setVisibility(View.VISIBLE);
                }

                if (!DataSafeUtils.isEmpty(remoterModel.getYhk_withdrawal()) &&
                        remoterModel.getYhk_withdrawal().equals("0")) {
                    mAccountViewYhk.setVisibility(View.GONE);
                } else {
                    mAccountViewYhk.setVisibility(View.VISIBLE);
                }

                // The rule and account labels below are overwritten only when the server sends
                // non-empty text, so earlier or layout text stays otherwise.
                if (!TextUtils.isEmpty(remoterModel.getRule())) {
                    tv_tixian_tip.setText(remoterModel.getRule());
                }

                if (!TextUtils.isEmpty(remoterModel.getAlipay_account())) {
                    mAccountText.setText(remoterModel.getAlipay_account());
                }

                if (!TextUtils.isEmpty(remoterModel.getWechat_account())) {
                    // Once this openid is non-empty, tapping the WeChat label no longer starts a
                    // new authorization.
                    mWxOpenId = remoterModel.getWechat_account();
                }

                if (!TextUtils.isEmpty(remoterModel.getWechat_card_name())) {
                    mWxName = remoterModel.getWechat_account();
                    mAmountWxText.setText(remoterModel.getWechat_card_name());
                }

                if (!TextUtils.isEmpty(remoterModel.getYhk_account())) {
                    mAmountYhkText.setText(remoterModel.getYhk_account());
                }
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
            }
        });
    }

    /**
     * Set only by the adapter's item callback, and sent as a string with mType when confirming.
     */
    private int mExchange_id;

    private void withdraw() {
        // On success a toast is shown and the screen closes. On failure the server's message is
        // shown, and on an exception a fixed failure text is shown.
        SettingManager.withdraw(this, "" + mExchange_id, mType, new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String remoterModel) {
                MaleToast.showMessage(WithdrawActivity.this, "提现成功");
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(WithdrawActivity.this, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(WithdrawActivity.this, "提现失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tapping a method row only selects that method. Tapping its account label binds an
        // account instead (the Alipay and bank card labels open bind screens).
        if (mAccountViewAl == view) {
            setChoiseType(1);
        } else if (mAccountText == view) {
            Intent intent = new Intent(this, BindAccountActivity.class);
            startActivityForResult(intent, REQUEST_BIND_ACCOUNT);
        } else if (mConfirmButton == view) {
            // Only the method choice is checked here; a missing grid selection is not checked.
            if (TextUtils.isEmpty(mType)) {
                MaleToast.showMessage(this, "请选中提现方式！");
                return;
            }
            withdraw();
        } else if (view == mAmountText) {

        } else if (view == mAccountViewWx) {
            setChoiseType(2);
        } else if (view == mAmountWxText) {
            if ("".equals(mWxOpenId)) {
                setBindWxAccountData();
            }
        } else if (view == mAccountViewYhk) {
            setChoiseType(3);
        } else if (view == mAmountYhkText) {
            Intent intent = new Intent(this, BindBankCardAccountActivity.class);
            startActivityForResult(intent, REQUEST_BIND_ACCOUNT);
        }
    }

    /**
     * 选中提现方式
     *
     * @param type 1 = 支付宝提现 2 = 微信提现 3 = 银行卡提现
     */
    private void setChoiseType(int type) {
        // All three backgrounds are reset first and then only the chosen row is highlighted.
        // Example: setChoiseType(2) stores "2" and highlights the WeChat row. A value outside 1 to
        // 3 would still be stored but would highlight nothing.
        mType = type + "";
        mAccountViewAl.setBackgroundResource(R.drawable.shape_wallet_header);
        mAccountViewWx.setBackgroundResource(R.drawable.shape_wallet_header);
        mAccountViewYhk.setBackgroundResource(R.drawable.shape_wallet_header);
        if (type == 1) {
            mAccountViewAl.setBackgroundResource(R.drawable.shape_wallet_header_select);
        } else if (type == 2) {
            mAccountViewWx.setBackgroundResource(R.drawable.shape_wallet_header_select);
        } else if (type == 3) {
            mAccountViewYhk.setBackgroundResource(R.drawable.shape_wallet_header_select);
        }
    }

    /**
     * 绑定微信账户
     */
    private void setBindWxAccountData() {

        // Binding stops with a toast before any dialog appears if the WeChat client is not
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            MaleToast.showMessage(this, "未安装微信");
            return;
        }

        // This dialog cannot be cancelled, and each listener callback (complete, error, cancel)
        // dismisses it first, so it closes whatever the outcome.
        final Dialog dialog = bindAuthDialog(this);
        dialog.show();

        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                dialog.dismiss();
                // A null platform or a null db ends the flow silently after the dialog is closed,
                // and nothing is bound.
                if (null == platform) {
                    return;
                }
                PlatformDb db = platform.getDb();
                if (null == db) {
                    return;
                }
                LoginData data = new LoginData();
                data.setNickName(db.getUserName());
                data.setAvatar(db.getUserIcon());
                // The openid, type and flag are filled only when the platform name equals
                // Wechat.NAME; otherwise the openid is never set on the LoginData.
                if (db.getPlatformNname().equals(Wechat.NAME)) {//微信
                    data.setOpenID(db.get("openid"));
                    data.setType("wx");
                    data.setFlag(2);
                }

                wxBindData(data);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                dialog.dismiss();
                ToastUtil.showToast(BaseApplication.getInstance(), R.string.login_auth_failure);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dialog.dismiss();
                ToastUtil.showToast(BaseApplication.getInstance(), R.string.login_auth_cancle);
            }
        });
        plat.SSOSetting(false);
        //清除授权信息
        plat.removeAccount(true);
        // showUser(null) starts authorization and fetches the user's profile. The result comes
        // back through the listener, which must therefore be set before this call.
        plat.showUser(null);
    }

    private void wxBindData(LoginData data) {

        // The fields and the label take the new values before the server call, so they keep them
        // even if binding fails.
        mWxName = data.getNickName();
        mWxOpenId = data.getOpenID();

        mAmountWxText.setText(mWxName);

        // "2" is the same code that setChoiseType stores in mType for the WeChat method.
        SettingManager.bindWxAccount(this, "2", mWxName, mWxOpenId, new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String remoterModel) {
                MaleToast.showMessage(WithdrawActivity.this, "绑定成功");

            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(WithdrawActivity.this, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(WithdrawActivity.this, "绑定失败");
            }
        });
    }

    /**
     * The dialog ignores the back key and outside touches, so only an explicit dismiss closes it.
     */
    public static Dialog bindAuthDialog(Context context) {

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        loadingDialog.setContentView(R.layout.dialog_bind_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        return loadingDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A bottom dialog still showing at destroy time is dismissed so it does not outlive the
        // activity window.
        if (mSelectiveDialog != null && mSelectiveDialog.isShowing()) {
            mSelectiveDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The info is refetched only when the bind screen reports RESULT_OK, so account labels
            // and method rows then reflect the new binding; other request codes are ignored.
            case REQUEST_BIND_ACCOUNT:
                if (resultCode == RESULT_OK) {
                    getWithdrawInfo();
                }
                break;
        }
    }
}
