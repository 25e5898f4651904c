/*
 * Shows a centered user profile card for the UserLiteBean passed to setData: avatar, name, city,
 * age, two amount fields and a value line that depends on whether the user is an anchor. initView
 * reads the bean while binding the views, so setData has to be called before the dialog is shown.
 * Tapping the dismiss area closes the card. Tapping the avatar closes it and opens
 * MainHomePageActivity for that user.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.user.bean.UserLiteBean;
import com.draraVex.chat.view.main.MainHomePageActivity;

public class ToastNoticeDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private UserLiteBean mLiteBean;
    private View mRlDismiss;
    private SimpleDraweeView mSvPhoto;
    private TextView mTvName;
    private TextView mTvInfo;
    private TextView mTvAge;
    private TextView mTvValue;
    private TextView mTvConsumed;
    private TextView mTvWealth;

    public ToastNoticeDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public ToastNoticeDialog(@NonNull Context context, int themeResId) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected ToastNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast_notice);
        initView();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);//中
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mRlDismiss = findViewById(R.id.rl_dismiss);
        mSvPhoto = (SimpleDraweeView) findViewById(R.id.sv_photo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mTvConsumed = (TextView) findViewById(R.id.tv_consumed);
        mTvWealth = (TextView) findViewById(R.id.tv_wealth);
        // The avatar path from the bean is appended to a fixed media base URL.
        mSvPhoto.setImageURI("https://media-bucket.example/" + mLiteBean.getAvatar());
        mTvName.setText(mLiteBean.getNickname());
        // mTvConsumed shows wealth_value and mTvWealth shows account_value, both formatted through
        // setTextMoney.
        mTvConsumed.setText(setTextMoney(mLiteBean.getWealth_value()));
        mTvWealth.setText(setTextMoney( mLiteBean.getAccount_value()));
        mTvInfo.setText(mLiteBean.getCity());
        mTvAge.setText(mLiteBean.getAge() + "岁");
        // An is_anchor of 1 labels the line with love_value; any other value labels it with
        // wealth_value.
        if(mLiteBean.getIs_anchor()==1){
            mTvValue.setText("魅力值: "+setTextMoney(mLiteBean.getLove_value()));
        }else{
            mTvValue.setText("富豪值: "+setTextMoney(mLiteBean.getWealth_value()));
        }
        // A gender of 1 colours the age red; every other value uses the loginGradientStart colour.
        if (mLiteBean.getGender() == 1) {
             mTvAge.setTextColor(Color.RED);
        } else {
             mTvAge.setTextColor(mContext.getResources().getColor(R.color.loginGradientStart));
        }
        mRlDismiss.setOnClickListener(this);
        mSvPhoto.setOnClickListener(this);
    }

    public void setData(UserLiteBean liteBean) {
        mLiteBean = liteBean;
    }

    /**
     * Amounts of 10000 or more are shown in units of 10000 with one decimal and the 万 suffix, so
     * 25600 gives "2.6万". Smaller amounts are rounded to a whole number, so 999.5 gives "1000".
     * String.format uses the default locale, so the decimal separator can differ between devices.
     */
    private String setTextMoney(double money) {
        if (money >= 10000) {
            return String.format("%.1f", money / 10000.0) + "万";
        } else {
            return String.format("%.0f", money);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mRlDismiss) {
            dismiss();
        } else if(v==mSvPhoto){
                dismiss();
                Intent mIntent = new Intent(mContext, MainHomePageActivity.class);
                // The user id is passed as a string extra under the key "userId".
                mIntent.putExtra("userId", "" + mLiteBean.getUserid());
                mContext.startActivity(mIntent);
        }

    }


}
