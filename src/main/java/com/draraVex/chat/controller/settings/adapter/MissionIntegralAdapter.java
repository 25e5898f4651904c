/*
 * Shows a seven-day sign-in reward strip in a RecyclerView. If the given list is empty, the
 * constructor fills it with seven default entries dated "1" to "7". Each is worth 10 points,
 * except the last, which is worth 100. Signed days get a check background and blank text, and day
 * "7" has its own end background. Unsigned days get the plain background.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.IntegralStatusBean;

import java.util.List;

public class MissionIntegralAdapter extends RecyclerView.Adapter<MissionIntegralAdapter.IntegralViewHolder> {
    private Context mContext;
    /**
     * The caller's own list. createNewData adds to it directly, so the caller sees the default
     * entries too, and the list must support add.
     */
    private List<IntegralStatusBean> mData;

    public MissionIntegralAdapter(Context context, List<IntegralStatusBean> data) {
        mContext = context;
        mData = data;
        createNewData();
    }

    /**
     * Runs only on an empty list. A non-empty list, even one shorter than seven, is left as it is.
     * Dates are i+1, so i == 6 gives "7", which matches the end-background check in
     * onBindViewHolder.
     */
    private void createNewData() {
        if (mData.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                IntegralStatusBean integralStatusBean = new IntegralStatusBean();
                integralStatusBean.setDate(String.valueOf(i + 1));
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
        // With a null parent, the layout params declared on the item layout's root are not
        // applied.
        IntegralViewHolder holder = new IntegralViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mission_integral, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(IntegralViewHolder holder, int position) {
        IntegralStatusBean integralStatusBean = mData.get(position);
        holder.mTvDate.setText(integralStatusBean.getDate());
        // The point value is concatenated with the literal suffix, so it is shown as text.
        holder.mTvIntegralValue.setText(integralStatusBean.getIntegralValue() + "积分");
        // A signed entry with a non-empty date clears both texts, so only the check background
        // shows.
        if (integralStatusBean.isSign()) {
            if (!TextUtils.isEmpty(integralStatusBean.getDate())) {
                if ("7".equals(integralStatusBean.getDate())) {
                    holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao_end);
                } else {
                    holder.mRlParent.setBackgroundResource(R.drawable.ic_qiandao);
                }
                holder.mTvDate.setText("");
                holder.mTvIntegralValue.setText("");
            }
        } else {
            // Setting the background is needed because a recycled holder may still carry a signed
            // background.
            holder.mRlParent.setBackgroundResource(R.drawable.bg_item_unsign_mission_integral);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class IntegralViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlParent;
        private TextView mTvIntegralValue;
        private TextView mTvDate;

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
