/*
 * Shows a centred prompt with two choices. The button only dismisses it, while the set link
 * dismisses it and then starts KidModelActivity through the stored context. onCreate sets the
 * layout before initView so both views can be found.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.view.main.KidModelActivity;

/**
 * <p>描述：开启青少年模式的提示框</p>
 */
public class KidDialog extends Dialog implements View.OnClickListener {

    private TextView mTv_set_kid;
    private Button mBt_know;
    private Context mContext;

    public KidDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public KidDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected KidDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_kid);

        initView();

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTv_set_kid = (TextView) findViewById(R.id.tv_set_kid);
        mBt_know = (Button) findViewById(R.id.bt_know);
        mTv_set_kid.setOnClickListener(this);
        mBt_know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBt_know) {
            dismiss();
        } else if (v == mTv_set_kid) {
            // Dismisses first so the prompt is closed when the new activity is started from
            // mContext, the context given to the constructor.
            dismiss();
            Intent intent = new Intent(mContext, KidModelActivity.class);
            mContext.startActivity(intent);
        }
    }
}
