/*
 * Adapts daily sign-in reward beans for a sign-in dialog. If the list passed in is empty, the
 * constructor fills that same list with seven default days: dates "1" to "7", 10 points each and
 * 100 on the last. A cell shows its date and points until its bean is marked signed; after that
 * both texts are cleared and a signed background is shown, with a separate one for day 7.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.IntegralStatusBean;

import java.util.List;

/**
 * 签到dialog
 */

public class SignDialogAdapter extends RecyclerView.Adapter<SignDialogAdapter.IntegralViewHolder> {
    private Context mContext;

    /**
     * Shared with the caller; createNewData may add to it, so the list must be non-null and
     * mutable.
     */
    private List<IntegralStatusBean> mData;
    public SignDialogAdapter(Context context, List<IntegralStatusBean> data) {
        mContext = context;
        mData = data;
        createNewData();
    }
    /**
     * Runs only for an empty list, so a non-empty list from the server is shown as given and never
     * padded to seven.
     */
    private void createNewData() {
        if (mData.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                IntegralStatusBean integralStatusBean = new IntegralStatusBean();
                integralStatusBean.setDate(String.valueOf(i + 1));
                // i is zero-based and the date is i + 1, so i == 6 is the seventh day, which gets
                // 100 points.
                if (i == 6) {
                    integralStatusBean.setIntegralValue(100);
                } else {
                    integralStatusBean.setIntegralValue(10);
                }
                mData.add(integralStatusBean);
            }
        }
    }
    @Override
    public IntegralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_dialog_integral, null);
        IntegralViewHolder holder = new IntegralViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(IntegralViewHolder holder, final int position) {
        final IntegralStatusBean integralStatusBean = mData.get(position);
        holder.mTvDate.setText(integralStatusBean.getDate());
        holder.mTvIntegralValue.setText(integralStatusBean.getIntegralValue() + "积分");
        if (integralStatusBean.isSign()) {
            // The date is parsed as an int, so a non-numeric date throws NumberFormatException;
            // the comparison unboxes and matches the value 7.
            if (Integer.valueOf(integralStatusBean.getDate()) == 7) {
                holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao_end);
            } else {
                holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao);
            }
            //已经签到
            holder.mTvDate.setText("");
            // The points text is cleared as well, so a signed cell shows only its background
            // image.
            holder.mTvIntegralValue.setText("");
        } else {
            // Unsigned cells keep the date and points text set above, and this background replaces
            // any signed image left from recycling.
            holder.mRlParent.setBackgroundResource(R.drawable.bg_item_unsign_mission_integral);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Looks up the date, points and background views once, when the holder is created.
     */
    class IntegralViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvDate;
        private TextView mTvIntegralValue;
        private RelativeLayout mRlParent;

        private IntegralViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvIntegralValue = (TextView) itemView.findViewById(R.id.tv_integral_value);
            mRlParent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
        }
    }
}
