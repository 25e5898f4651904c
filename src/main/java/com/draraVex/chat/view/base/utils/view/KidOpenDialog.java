/*
 * Shows a centred prompt with two clickable texts that each launch an activity from the
 * constructor's context. mBt_know opens KidInputPasswordActivity and tv_forget opens
 * KidForgetPasswordActivity. Unlike KidDialog, neither branch here calls dismiss, so the dialog
 * remains shown when either activity starts.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.KidForgetPasswordActivity;
import com.draraVex.chat.view.main.KidInputPasswordActivity;

/**
 * <p>描述：关闭青少年模式的提示框</p>
 */
public class KidOpenDialog extends Dialog implements View.OnClickListener {

    private TextView tv_forget;
    private TextView mBt_know;
    private Context mContext;

    public KidOpenDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public KidOpenDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected KidOpenDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_kid_open);

        initView();

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        mBt_know = (TextView) findViewById(R.id.bt_know);
        tv_forget.setOnClickListener(this);
        mBt_know.setOnClickListener(this);
    }

    /**
     * Views are compared by identity, so only the two views wired in initView reach a branch; any
     * other click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mBt_know) {
            Intent intent = new Intent(mContext, KidInputPasswordActivity.class);
            mContext.startActivity(intent);
        } else if (v == tv_forget) {
            Intent intent = new Intent(mContext, KidForgetPasswordActivity.class);
            mContext.startActivity(intent);
        }
    }
}
