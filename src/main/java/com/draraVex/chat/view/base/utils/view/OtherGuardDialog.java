/*
 * Shows two avatars, a combined name and a formatted number for another user's guard relation,
 * plus a guard button. setData stores the bean, avatar and name and updates any views that already
 * exist. initView applies the stored values when the layout is created, so setData may be called
 * before or after show. Both the close area and the guard button dismiss, and the guard button
 * then notifies the listener.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.GuardOtherBean;

/**
 * <p>描述：他人守护弹框</p>
 */
public class OtherGuardDialog extends Dialog implements View.OnClickListener {

    private View mIv_finish_dialog;
    private SimpleDraweeView mSv_other_photo;
    private SimpleDraweeView mSv_photo;
    private Button mBt_guard;
    private Context mContext;
    /**
     * Null until setData runs; while it is null, initView leaves the photos, name and value
     * unfilled.
     */
    private GuardOtherBean mGuardOtherBean;
    private TextView mTv_name;
    private TextView mTv_value;
    private String mAvatar;
    private String mName;

    public OtherGuardDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public OtherGuardDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected OtherGuardDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_other_guard);

        initView();

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mSv_other_photo = (SimpleDraweeView) findViewById(R.id.sv_other_photo);
        mSv_photo = (SimpleDraweeView) findViewById(R.id.sv_photo);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_value = (TextView) findViewById(R.id.tv_value);
        mIv_finish_dialog = findViewById(R.id.rl_finish);
        mBt_guard = (Button) findViewById(R.id.bt_guard);

        if (mGuardOtherBean != null) {
            mSv_other_photo.setImageURI("https://media.example/" + mGuardOtherBean.getAvatar());
            mSv_photo.setImageURI("https://media.example/" + mAvatar);
            // Joins the bean's nickname and mName with "&", e.g. nickname "A" and name "B" give
            // "A&B".
            mTv_name.setText(mGuardOtherBean.getNickname() + "&" + mName);
            setTextMoney(mTv_value, mGuardOtherBean.getIntimate_num());
        }

        mIv_finish_dialog.setOnClickListener(this);
        mBt_guard.setOnClickListener(this);
    }

    /**
     * Expects a non-null bean once the views exist, since each update below calls a getter on it.
     */
    public void setData(GuardOtherBean guardOtherBean, String avatar, String name) {
        mGuardOtherBean = guardOtherBean;
        mAvatar = avatar;
        mName = name;

        if (mSv_other_photo != null) {
            mSv_other_photo.setImageURI("https://media.example/" + mGuardOtherBean.getAvatar());
        }
        if (mSv_photo != null) {
            mSv_photo.setImageURI("https://media.example/" + mAvatar);
        }
        if (mTv_name != null) {
            mTv_name.setText(mGuardOtherBean.getNickname() + "&" + mName);
        }
        if (mTv_value != null) {
            setTextMoney(mTv_value, mGuardOtherBean.getIntimate_num());
        }
    }

    /**
     * 设置数值，满一万时以“万”为单位显示
     */
    private void setTextMoney(TextView textView, double value) {
        // Values of 10000 and above are shown in units of 万 with one decimal, e.g. 12345 gives
        // "1.2万" and 15000 gives "1.5万". Below that the value is rounded to a whole number, e.g.
        // 9876.4 gives "9876".
        if (value >= 10000) {
            textView.setText(String.format("%.1f", (value / 10000)) + "万");
        } else {
            textView.setText(String.format("%.0f", value));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_finish_dialog) {
            dismiss();
        } else if (v == mBt_guard) {
            // Dismisses before calling back, so the listener runs after the dialog has been asked
            // to close.
            dismiss();
            if (mOnClickOtherGuard != null) {
                mOnClickOtherGuard.onClickOtherGuard();
            }
        }
    }

    //    点击事件回调
    private OnClickOtherGuard mOnClickOtherGuard;

    public void setOnClickOtherGuard(OnClickOtherGuard onClickOtherGuard) {
        this.mOnClickOtherGuard = onClickOtherGuard;
    }

    public interface OnClickOtherGuard {
        void onClickOtherGuard();
    }
}
