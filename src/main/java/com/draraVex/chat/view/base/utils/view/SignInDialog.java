/*
 * Shows a centered check-in dialog with a one-row grid of seven daily reward cells and a line of
 * text giving the streak length. initView binds the views and hands the shared mData list to
 * SignDialogAdapter. setIntegral later rewrites that list in place and refreshes the adapter. The
 * confirm button only forwards to OnClickSignListener and does not close the dialog.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.adapter.SignDialogAdapter;
import com.draraVex.chat.model.settings.IntegralStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到弹框
 */
public class SignInDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * The adapter holds this same list instance, so createNewData clears and refills it instead of
     * replacing it.
     */
    private List<IntegralStatusBean> mData = new ArrayList<>();
    private RecyclerView mRvIntegral;
    private SignDialogAdapter mSignAdapter;
    private Button btSignKnow;
    private TextView signToast;
    private OnClickSignListener mOnClickSignListener;

    public SignInDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public SignInDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    public SignInDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_singin);
        initView();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);//中
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Builds seven cells dated 1 to 7, each worth 10 except day 7, which is worth 100, and marks a
     * cell signed when its day is at most days. For days 3, cells 1 to 3 are signed and cells 4 to
     * 7 are not; 0 or less marks none, and 7 or more marks all.
     */
    private void createNewData(int days) {
        mData.clear();
        for (int i = 0; i < 7; i++) {
            IntegralStatusBean integralStatusBean = new IntegralStatusBean();
            integralStatusBean.setDate(String.valueOf(i + 1));
            if (i == 6) {
                integralStatusBean.setIntegralValue(100);
            } else {
                integralStatusBean.setIntegralValue(10);
            }
            if ((i + 1) > days) {
                integralStatusBean.setSign(false);
            } else {
                integralStatusBean.setSign(true);
            }
            mData.add(integralStatusBean);
        }
        // mSignAdapter is null before onCreate; in that case the rebuilt data is shown once the
        // adapter is created around the same list.
        if (mSignAdapter != null) {
            mSignAdapter.notifyDataSetChanged();
        }
    }

    /**
     * signToast is bound in initView, so this must be called after the dialog has been created or
     * shown.
     */
    public void setIntegral(int days) {
        signToast.setText("已连续签到" + days + "天");
        createNewData(days);

    }



    private void initView() {
        signToast = (TextView) findViewById(R.id.sign_toast);
        mRvIntegral = (RecyclerView) findViewById(R.id.rv_integral);
        btSignKnow = (Button) findViewById(R.id.bt_sign_know);
        btSignKnow.setOnClickListener(this);

        // Seven spans in a vertical grid place all seven cells in a single row.
        mRvIntegral.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mSignAdapter = new SignDialogAdapter(mContext, mData);
        mRvIntegral.setAdapter(mSignAdapter);
    }


    @Override
    public void onClick(View v) {
        if (v == btSignKnow) {
            if (mOnClickSignListener != null) {
                mOnClickSignListener.onClickSignListener();
            }

        }
    }

    public void setOnClickSignListener(OnClickSignListener onClickSignListener) {
        mOnClickSignListener = onClickSignListener;
    }

    public interface OnClickSignListener {
        void onClickSignListener();

    }

}
