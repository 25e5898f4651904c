/*
 * Shows withdrawal options in a RecyclerView and keeps one of them selected. Each bind shows the
 * option's money and coin count, and draws the selected row with its own background and a check
 * icon. Tapping a row moves the selection, redraws all rows and reports that option's money and
 * exchange id to OnClickItemListener. The first option starts selected, and binding it reports it
 * too, so the listener gets a default choice without a tap.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.WithdrawBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Replaced by reference in setData without notifying; getItemCount treats null as empty.
     */
    private List<WithdrawBean> mDatas;
    /**
     * Adapter position of the highlighted option; it starts at 0, so the first row is selected by
     * default.
     */
    private int mSelectedPosition = 0;
    private OnClickItemListener mOnClickItemListener;

    public WithdrawAdapter(Context context) {
        this.mDatas = new ArrayList<>();
        this.mContext = context;
    }

    public void setData(List<WithdrawBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_withdraw, null);
        WithdrawHolder holder = new WithdrawHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WithdrawHolder mHolder = (WithdrawHolder) holder;
        final WithdrawBean withdrawBean = mDatas.get(position);
        mHolder.tv_price.setText(withdrawBean.getMoney() + "元");
        mHolder.tv_tip.setText(withdrawBean.getCoin_num() + "云钻");
        mHolder.tv_price.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
        // Only the row at mSelectedPosition gets the selected background and icon; every other row
        // is reset, because holders are reused.
        if (mSelectedPosition == position) {
            mHolder.mGoodLayout.setBackgroundResource(R.drawable.shape_wallet_normal_background);
            mHolder.iv_select.setVisibility(View.VISIBLE);
            // While the selection is still 0, each bind of row 0 reports it, e.g. on first display
            // the listener gets the first option's money and exchange_id; once another row is
            // tapped, binds report nothing.
            if (mSelectedPosition == 0 && mOnClickItemListener != null) {
                mOnClickItemListener.onClickItemListener(withdrawBean.getMoney(), withdrawBean.getExchange_id());
            }
        } else {
            mHolder.mGoodLayout.setBackgroundResource(R.drawable.shape_wallet_header);
            mHolder.iv_select.setVisibility(View.GONE);
        }
        mHolder.mGoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time; notifyDataSetChanged rebinds every row,
                // so the old highlight clears and the new one shows.
                mSelectedPosition = position;
                notifyDataSetChanged();
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItemListener(withdrawBean.getMoney(), withdrawBean.getExchange_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public interface OnClickItemListener {
        /**
         * price carries getMoney() of the chosen option and exchange_id its getExchange_id(); the
         * same option may be reported more than once.
         */
        void onClickItemListener(int price, int exchange_id);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mOnClickItemListener = onClickItemListener;
    }

    /**
     * Holds the four views of item_withdraw; recharge_layout is both the tap target and the area
     * that is highlighted.
     */
    public class WithdrawHolder extends RecyclerView.ViewHolder {

        RelativeLayout mGoodLayout;
        TextView tv_price;
        TextView tv_tip;
        ImageView iv_select;

        public WithdrawHolder(View itemView) {
            super(itemView);
            mGoodLayout = itemView.findViewById(R.id.recharge_layout);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_tip = itemView.findViewById(R.id.tv_tip);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }
}
