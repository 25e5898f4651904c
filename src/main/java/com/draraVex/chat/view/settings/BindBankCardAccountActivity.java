/*
 * Edits and saves the bank card used for withdrawals, with kind "3" passed to SettingManager.
 * onCreate fills the name and card number from getAccountInfo. A shared TextWatcher enables the
 * confirm button only while both fields have text. On confirm, both trimmed values are sent
 * through bindWxAccount, and a successful response finishes with RESULT_OK.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.model.settings.AccountBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

/**
 * 绑定账号
 *
 */
public class BindBankCardAccountActivity extends BaseActivity implements OnClickListener {

    private EditText mNameView;
    private EditText mBankCardAccountView;

    private Button mConfirmButton;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setDefaultTitle();
        setTitleName("提现账户");
        // This layout must contain bind_account_name, bind_bankcard_account and
        // bind_account_confirm_button, or initView fails on a null view.
        setContentView(R.layout.activity_bind_bankcard_account);
        initView();
        // This runs after initView because the callback writes into the views. Setting the text
        // fires mTextWatcher, which updates the button.
        getAccountInfo();
    }

    private void initView() {
        mNameView = (EditText) findViewById(R.id.bind_account_name);
        mBankCardAccountView = (EditText) findViewById(R.id.bind_bankcard_account);

        mConfirmButton = (Button) findViewById(R.id.bind_account_confirm_button);

        // Both fields share one watcher, so editing either one re-evaluates whether the button is
        // enabled.
        mNameView.addTextChangedListener(mTextWatcher);
        mBankCardAccountView.addTextChangedListener(mTextWatcher);

        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mConfirmButton == view) {
            bindAccount();
        }
    }

    private void getAccountInfo() {
        // Kind "3" matches the value passed to bindWxAccount in bindAccount.
        SettingManager.getAccountInfo(this, "3", new HttpUiCallBack<AccountBean>() {
            @Override
            public void onSuccess(BaseActivity activity, AccountBean bean) {
                String card_no = bean.getCard_account();
                String realName = bean.getCard_name();
                // An empty or null value from the server leaves that field unchanged.
                if (!TextUtils.isEmpty(realName)) {
                    mNameView.setText(realName);
                }
                if (!TextUtils.isEmpty(card_no)) {
                    mBankCardAccountView.setText(card_no);
                }
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }

    private void bindAccount() {
        // Leading and trailing spaces are removed before sending. For example, " 6222 " is sent as
        // "6222".
        SettingManager.bindWxAccount(this, "3", mNameView.getText().toString().trim(),
        mBankCardAccountView.getText().toString().trim(), new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String data) {
                MaleToast.showMessage(BindBankCardAccountActivity.this, "绑定成功");
                // RESULT_OK lets the caller know a card is now bound.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                // On failure the screen stays open with the server message shown. An exception
                // shows a fixed message instead.
                MaleToast.showMessage(BindBankCardAccountActivity.this, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(BindBankCardAccountActivity.this, "绑定失败");
            }
        });
    }

    /**
     * The button state is recomputed from both fields after every edit to either one.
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
            // This checks the untrimmed text, so a name of only spaces enables the button yet is
            // sent as an empty string after trimming.
            if (!TextUtils.isEmpty(mNameView.getText().toString())
                    && !TextUtils.isEmpty(mBankCardAccountView.getText().toString())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }
        }
    };
}
