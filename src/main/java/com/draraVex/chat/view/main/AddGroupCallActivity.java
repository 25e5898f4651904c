/*
 * Screen for entering a short text of at most 50 characters and submitting it through
 * MainManager.setAddGroupCall. A text watcher keeps mText as the trimmed latest accepted input,
 * and the custom title bar supplies the cancel and submit views. Tapping the outer layout forces
 * the soft keyboard open. On a successful request the screen shows a pending-review toast, returns
 * RESULT_OK to its caller and closes.
 */
package com.draraVex.chat.view.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.uikit.title.Title;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.manager.MainManager;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

public class AddGroupCallActivity extends BaseActivity implements View.OnClickListener {


    private EditText mEtInputMessage;
    private TextView mTvInputCount;
    /**
     * Trimmed copy of the last accepted input and the only value the submit button sends; reset to
     * "" when the field is emptied.
     */
    private String mText = "";
    private View mTitleView;
    private TextView mBack;
    private TextView mTvSubmit;
    private RelativeLayout mRlAddGroupCall;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_call);
        initTitle();
        initView();
    }

    private void initView() {
        mEtInputMessage = (EditText) findViewById(R.id.et_input_message);
        mTvInputCount = (TextView) findViewById(R.id.tv_input_count);
        mRlAddGroupCall = (RelativeLayout) findViewById(R.id.rl_add_group_call);
        mRlAddGroupCall.setOnClickListener(this);
        initEdit();
    }

    /**
     * The default title's left, right, title text and bottom line are hidden and replaced by an
     * inflated layout holding the cancel and submit views.
     */
    private void initTitle() {
        Title title = getCustomTitle();
        title.findViewById(R.id.title_bg).setBackgroundResource(android.R.color.white);
        title.dismissBottomLine();
        title.dimissRight();
        title.dismissLeft();
        title.setTitle("");
        mTitleView = View.inflate(this, R.layout.item_add_group_call_title, null);
        mBack = (TextView) mTitleView.findViewById(R.id.tv_cancel);
        mTvSubmit = (TextView) mTitleView.findViewById(R.id.tv_submit);
        // onClick identifies these views by reference, so the fields must hold the same views that
        // get the listener.
        mBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        title.addViewTo(mTitleView, 2);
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
                String editable = s.toString();
                if (!TextUtils.isEmpty(editable)) {
                    // Text over 50 characters stays in the field; only a toast appears and mText
                    // keeps its previous value. E.g. typing a 51st character leaves the counter at
                    // 50 and mText at the earlier 50-character text.
                    if (editable.length() <= 50) {
                        // The counter shows the untrimmed length, so "  hi " displays 5 while
                        // mText becomes "hi".
                        mTvInputCount.setText(editable.length() + "");
                        mText = editable.trim();
                    } else {
                        MaleToast.showMessage(AddGroupCallActivity.this, "最多输入50字");
                    }
                } else {
                    mText = "";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mTvSubmit) {
            // Whitespace-only input trims to "", so tapping submit then does nothing.
            if (!TextUtils.isEmpty(mText)) {
                setGroupCallContent(mText);
            }
        } else if (v == mRlAddGroupCall) {
            //弹起软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard, and focus then moves to the input so that typing
            // lands there.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            mEtInputMessage.requestFocus();
        }
    }

    private void setGroupCallContent(String mText) {
        MainManager.setAddGroupCall(this, mText, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity context, Object data) {
                MaleToast.showMessage(context, "等待审核");
                // RESULT_OK tells the launching screen the submission was accepted before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity context, String failTip) {
                MaleToast.showMessage(context, failTip);
            }

            @Override
            public void onException(BaseActivity context, Throwable baseBean) {

            }
        });
    }
}
