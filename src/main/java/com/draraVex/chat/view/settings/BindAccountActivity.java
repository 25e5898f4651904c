/*
 * Edits and saves the account used for withdrawals, with kind "1" passed to SettingManager. On
 * create, the two fields are filled from getAccountInfo. A shared TextWatcher enables the confirm
 * button only while both fields have text. Confirming sends both values through bindWxAccount and,
 * on success, finishes with RESULT_OK.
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
public class BindAccountActivity extends BaseActivity implements OnClickListener {

    private EditText mNameView;
    private EditText mAccountView;

    private Button mConfirmButton;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setDefaultTitle();
        setTitleName("提现账户");
        setContentView(R.layout.activity_bind_account);
        initView();
        // This is called after initView so the callback can write into the fields. Filling them
        // fires the text watcher, which updates the button state.
        getAccountInfo();
    }

    private void initView() {
        mNameView = (EditText) findViewById(R.id.bind_account_name);
        mAccountView = (EditText) findViewById(R.id.bind_account_account);

        mConfirmButton = (Button) findViewById(R.id.bind_account_confirm_button);

        // Both fields share one watcher, so any change re-checks both of them.
        mNameView.addTextChangedListener(mTextWatcher);
        mAccountView.addTextChangedListener(mTextWatcher);

        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener.
        if (mConfirmButton == view) {
            bindAccount();
        }
    }

    private void getAccountInfo() {
        // Kind "1" here matches the "1" passed to bindWxAccount.
        SettingManager.getAccountInfo(this, "1", new HttpUiCallBack<AccountBean>() {
            @Override
            public void onSuccess(BaseActivity activity, AccountBean bean) {
                String card_no = bean.getCard_account();
                String realName = bean.getCard_name();
                // Empty or null values leave whatever the user has already typed in place.
                if (!TextUtils.isEmpty(realName)) {
                    mNameView.setText(realName);
                }
                if (!TextUtils.isEmpty(card_no)) {
                    mAccountView.setText(card_no);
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
        // Both values are sent exactly as typed, without trimming.
        SettingManager.bindWxAccount(this, "1", mNameView.getText().toString(),
        mAccountView.getText().toString(), new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String data) {
                MaleToast.showMessage(BindAccountActivity.this, "绑定成功");
                // RESULT_OK tells the starting activity that the binding succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                // The server's message is shown as is. The screen stays open so the user can
                // retry.
                MaleToast.showMessage(BindAccountActivity.this, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(BindAccountActivity.this, "绑定失败");
            }
        });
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
            // TextUtils.isEmpty checks the raw text, so a value made only of spaces still counts
            // as filled.
            if (!TextUtils.isEmpty(mNameView.getText().toString())
                    && !TextUtils.isEmpty(mAccountView.getText().toString())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }
        }
    };
}
