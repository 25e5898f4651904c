/*
 * Edits one entry of a caller-supplied list of quick-reply strings in a centred dialog. onCreate
 * sets the layout and calls initView, which loads the entry at mPosition into the input box. It
 * also attaches a watcher that keeps mText and the character counter in step with the typing. Save
 * and save-and-send both write mText back into the same list slot in place and pass the list and
 * text to the registered listener, while the close icon only notifies it. No branch in this class
 * calls dismiss.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;

import java.util.List;

/**
 * <p>描述：编辑快捷回复消息</p>
 */
public class EditDefaultMessageDialog extends Dialog implements View.OnClickListener {

    private ImageView mIvFinishDialog;
    private EditText mEtInputMessage;
    private TextView mTvInputCount;
    private Button mBtSave;
    private Button mBtSaveSend;
    private RelativeLayout mRlEdit;
    /**
     * Last accepted text, trimmed; an empty string means there is nothing valid to save, which
     * both save buttons check before touching the list.
     */
    private String mText = "";
    private Context mContext;
    /**
     * Held as given, not copied: saves replace an element of this very list, so it must be mutable
     * and mPosition must be a valid index, or the get in initEdit throws.
     */
    private List<String> mDefaultMessageList;
    private int mPosition;

    public EditDefaultMessageDialog(Context context, List<String> defaultMessageList, int position) {
        super(context);
        this.mContext = context;
        this.mDefaultMessageList = defaultMessageList;
        this.mPosition = position;
    }

    public EditDefaultMessageDialog(Context context, List<String> defaultMessageList, int position, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
        this.mDefaultMessageList = defaultMessageList;
        this.mPosition = position;
    }

    protected EditDefaultMessageDialog(Context context, List<String> defaultMessageList, int position, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
        this.mDefaultMessageList = defaultMessageList;
        this.mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_default_message);

        // initView must run after setContentView, since findViewById only finds views in the
        // layout already set.
        initView();

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window's EditText take input-method focus, so
        // the soft keyboard can be shown for it.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void initView() {
        mIvFinishDialog = (ImageView) findViewById(R.id.iv_finish_dialog);
        mEtInputMessage = (EditText) findViewById(R.id.et_input_message);
        mTvInputCount = (TextView) findViewById(R.id.tv_input_count);
        mBtSave = (Button) findViewById(R.id.bt_save);
        mBtSaveSend = (Button) findViewById(R.id.bt_save_send);
        mRlEdit = (RelativeLayout) findViewById(R.id.rl_edit);

        initEdit();

        mIvFinishDialog.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtSaveSend.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
    }

    private void initEdit() {
        // The counter and cursor are set by hand here because the watcher is only added
        // afterwards, so this setText never reaches it.
        mText = mDefaultMessageList.get(mPosition);
        mEtInputMessage.setText(mText);
        mTvInputCount.setText(mText.length() + "");
        // Puts the cursor after the existing text, e.g. at index 5 for a five-character entry, so
        // typing appends.
        mEtInputMessage.setSelection(mText.length());
        //添加输入变化监听
        mEtInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Non-empty text of at most 200 characters updates the counter and mText, and empty
                // text resets both. Text over 200 characters (which also shows a toast) leaves both
                // at their last accepted values.
                if (!TextUtils.isEmpty(text)) {
                    if (text.length() <= 200) {
                        mTvInputCount.setText(text.length() + "");
                        // Trimmed only for storage: for "  hi " the counter shows 5 while mText
                        // becomes "hi". Whitespace-only input stores "", so saving it is refused
                        // with the empty-text toast.
                        mText = text.trim();
                    } else {
                        MaleToast.showMessage(mContext, "最多输入200字");
                    }
                } else {
                    mTvInputCount.setText("0");
                    mText = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFinishDialog) {
            hideKeyBoard();
            if (mOnClickDefaultMessageDialog != null) {
                mOnClickDefaultMessageDialog.onClickFinishDialog();
            }
        } else if (v == mBtSave) {
            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                //替换集合中额数据
                mDefaultMessageList.remove(mPosition);
                mDefaultMessageList.add(mPosition, mText);
                if (mOnClickDefaultMessageDialog != null) {
                    mOnClickDefaultMessageDialog.onClickSave(mDefaultMessageList, mText);
                }
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }
        } else if (v == mBtSaveSend) {
            if (!TextUtils.isEmpty(mText)) {
                hideKeyBoard();
                //替换集合中额数据
                mDefaultMessageList.remove(mPosition);
                mDefaultMessageList.add(mPosition, mText);
                if (mOnClickDefaultMessageDialog != null) {
                    mOnClickDefaultMessageDialog.onClickSaveSend(mDefaultMessageList, mText);
                }
            } else {
                MaleToast.showMessage(mContext, "不得为空");
            }
        } else if (v == mRlEdit) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown;
            // the focus request then points input at the text box.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mEtInputMessage.requestFocus();
        }
    }

    //关闭软键盘
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so it only has an effect once the dialog's views are
        // attached.
        imm.hideSoftInputFromWindow(mEtInputMessage.getWindowToken(), 0);
    }

    //    点击事件回调
    private OnClickDefaultMessageDialog mOnClickDefaultMessageDialog;

    public void setOnClickDefaultMessageDialog(OnClickDefaultMessageDialog onClickDefaultMessageDialog) {
        this.mOnClickDefaultMessageDialog = onClickDefaultMessageDialog;
    }

    /**
     * Each callback is fired only from onClick. The two save callbacks receive the same list
     * object passed to the constructor, already updated at mPosition.
     */
    public interface OnClickDefaultMessageDialog {
        void onClickFinishDialog();

        void onClickSave(List<String> list, String message);

        void onClickSaveSend(List<String> list, String message);
    }
}
