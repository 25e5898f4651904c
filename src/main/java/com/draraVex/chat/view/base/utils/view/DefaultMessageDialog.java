/*
 * Dialog for writing a message of up to 200 characters, with a live character count, a close icon,
 * and save or save-and-send buttons. A TextWatcher keeps mText as the trimmed text while the
 * length stays within 200. Both buttons pass mText to the listener only when it is not empty, and
 * otherwise show a toast. Tapping the edit area toggles the keyboard and focuses the input.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;

/**
 * 默认的消息dialog
 */
public class DefaultMessageDialog extends Dialog implements View.OnClickListener {

    private ImageView mIvFinishDialog;

    private EditText mEtInputMessage;

    private TextView mTvInputCount;

    private Button mBtSave;

    private Button mBtSaveSend;

    private Context mContext;

    private RelativeLayout mRlEdit;

    /**
     * The last accepted text, trimmed. It keeps its previous value when the input goes over 200
     * characters, so save sends the last valid text.
     */
    private String mText = "";

    public DefaultMessageDialog(Context context) {
        super(context);
        mContext = context;
    }

    public DefaultMessageDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected DefaultMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId = R.layout.dialog_default_message;

        setContentView(layoutResId);

        initView();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mIvFinishDialog = (ImageView) findViewById(R.id.iv_finish_dialog);
        mEtInputMessage = (EditText) findViewById(R.id.et_input_message);
        mTvInputCount = (TextView) findViewById(R.id.tv_input_count);
        mBtSave = (Button) findViewById(R.id.bt_save);
        mBtSaveSend= (Button) findViewById(R.id.bt_save_send);
        mRlEdit = (RelativeLayout) findViewById(R.id.rl_edit);

        initEdit();

        mIvFinishDialog.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtSaveSend.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
    }

    private void initEdit() {
        mEtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    // Length is counted before trimming, so the count includes spaces while mText
                    // drops leading and trailing ones. At 201 characters the count and mText keep
                    // their last values and a toast is shown, but the field itself is not
                    // shortened.
                    if (content.length() <= 200) {
                        mTvInputCount.setText("" + content.length());
                        mText = content.trim();
                    } else {
                        MaleToast.showMessage(mContext, "最多输入" + 200 + "字");
                    }
                } else {
                    mTvInputCount.setText("" + 0);
                    mText = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closing only hides the keyboard and tells the listener; the dialog is not dismissed
        // here.
        if (v == mIvFinishDialog) {
            hideKeyBoard();
            if (mOnClickDefaultMessageDialog != null)
                mOnClickDefaultMessageDialog.onClickFinishDialog();
        } else if (v == mBtSave) {
            // Input made only of spaces trims to empty, so it is refused just like blank input.
            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                if (mOnClickDefaultMessageDialog != null)
                    mOnClickDefaultMessageDialog.onClickSave(mText);
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }
        } else if (v == mBtSaveSend) {
            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                if (mOnClickDefaultMessageDialog != null)
                    mOnClickDefaultMessageDialog.onClickSaveSend(mText);
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }
        } else if (v == mRlEdit) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
            // Toggling shows the keyboard if it is hidden and hides it if it is shown; the input
            // then takes focus.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mEtInputMessage.requestFocus();
        }
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtInputMessage.getWindowToken(), 0); //强制隐藏软键盘
    }

    /**
     * Null until set. Until then, button taps still hide the keyboard but reach no one.
     */
    private OnClickDefaultMessageDialog mOnClickDefaultMessageDialog;

    public void setOnClickDefaultMessageDialog(OnClickDefaultMessageDialog onClickDefaultMessageDialog) {
        this.mOnClickDefaultMessageDialog = onClickDefaultMessageDialog;
    }

    public interface OnClickDefaultMessageDialog {
        public void onClickFinishDialog();

        public void onClickSave(String text);

        public void onClickSaveSend(String text);
    }
}
