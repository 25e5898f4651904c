/*
 * Offers buying 1, 52 or 99 guard items at a fixed unit price. price and rank come from setData,
 * which can run before or after the dialog is shown. Before onCreate only the fields are stored
 * and initView writes them into the text views; afterwards the views are updated directly. Tapping
 * a count option sets count, highlights that option by swapping background and text colour on all
 * three, and rewrites the title with price * count. The guard button reports count and the unit
 * price to the listener without dismissing, and the close area dismisses.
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

import com.draraVex.chat.R;

/**
 * <p>描述：守护兑换页面</p>
 */
public class GuardDialog extends Dialog implements View.OnClickListener {

    private View mIv_finish_dialog;
    private TextView mTv_title1;
    private TextView mTv_count1;
    private TextView mTv_count2;
    private TextView mTv_count3;
    private TextView mTv_rank;
    private Button mBt_guard;
    private Context mContext;
    /**
     * Unit price; every total shown in the title is this value times count.
     */
    private int price;
    private String rank;
    /**
     * Selected quantity, always one of 1, 52 or 99; it starts at 1 to match the title that
     * initView writes.
     */
    private int count = 1;

    public GuardDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public GuardDialog(Context context, int themeResId) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected GuardDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_guard);

        initView();

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        // Looked up as a plain View, so the close target can be any view type in the layout.
        mIv_finish_dialog = findViewById(R.id.rl_finish);
        mTv_title1 = (TextView) findViewById(R.id.tv_title1);
        mTv_count1 = (TextView) findViewById(R.id.tv_count1);
        mTv_count2 = (TextView) findViewById(R.id.tv_count2);
        mTv_count3 = (TextView) findViewById(R.id.tv_count3);
        mTv_rank = (TextView) findViewById(R.id.tv_rank);
        mBt_guard = (Button) findViewById(R.id.bt_guard);

        mTv_title1.setText("花费" + price + "云钻给她1个守护符");
        mTv_rank.setText("我距离上一名还差" + rank + "个守护符");

        mIv_finish_dialog.setOnClickListener(this);
        mBt_guard.setOnClickListener(this);
        mTv_count1.setOnClickListener(this);
        mTv_count2.setOnClickListener(this);
        mTv_count3.setOnClickListener(this);
    }

    /**
     * The null checks cover calls made before onCreate, when the views don't exist yet; initView
     * then applies the values kept in the fields.
     */
    public void setData(int price, String rank) {
        this.price = price;
        this.rank = rank;

        if (mTv_title1 != null) {
            mTv_title1.setText("花费" + price + "云钻给她1个守护符");
        }
        if (mTv_rank != null) {
            mTv_rank.setText("我距离上一名还差" + rank + "个守护符");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_finish_dialog) {
            dismiss();
        } else if (v == mTv_count1) {
            count = 1;
            mTv_count1.setBackgroundResource(R.drawable.shape_guard_select_bg);
            mTv_count2.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count3.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count1.setTextColor(mContext.getResources().getColor(R.color.white));
            mTv_count2.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count3.setTextColor(mContext.getResources().getColor(R.color.three_text));
            // Total for the chosen quantity, e.g. price 10 with count 52 puts 520 in the title.
            int price1 = price * count;
            mTv_title1.setText("花费" + price1 + "云钻给她" + count + "个守护符");
        } else if (v == mTv_count2) {
            count = 52;
            mTv_count1.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count2.setBackgroundResource(R.drawable.shape_guard_select_bg);
            mTv_count3.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count1.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count2.setTextColor(mContext.getResources().getColor(R.color.white));
            mTv_count3.setTextColor(mContext.getResources().getColor(R.color.three_text));
            int price1 = price * count;
            mTv_title1.setText("花费" + price1 + "云钻给她" + count + "个守护符");
        } else if (v == mTv_count3) {
            count = 99;
            mTv_count1.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count2.setBackgroundResource(R.drawable.shape_guard_select_no_bg);
            mTv_count3.setBackgroundResource(R.drawable.shape_guard_select_bg);
            mTv_count1.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count2.setTextColor(mContext.getResources().getColor(R.color.three_text));
            mTv_count3.setTextColor(mContext.getResources().getColor(R.color.white));
            int price1 = price * count;
            mTv_title1.setText("花费" + price1 + "云钻给她" + count + "个守护符");
        } else if (v == mBt_guard) {
            if (mOnClickGuard != null) {
                // Passes the unit price as a string alongside count, not the total shown in the
                // title.
                mOnClickGuard.onClickGuard(count, price + "");
            }
        }
    }

    //    点击事件回调
    private OnClickGuard mOnClickGuard;

    public void setOnClickGuard(OnClickGuard onClickGuard) {
        this.mOnClickGuard = onClickGuard;
    }

    /**
     * Single callback, fired from onClick when the guard button is tapped.
     */
    public interface OnClickGuard {
        void onClickGuard(int count, String unitPrice);
    }
}
