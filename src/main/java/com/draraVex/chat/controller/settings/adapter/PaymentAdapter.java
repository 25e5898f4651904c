/*
 * Lists payment methods in a RecyclerView and marks one selected row. setPayList copies the given
 * items into the adapter's own list and refreshes. Tapping a row first reports it to the
 * OnPayClickListener, then moves the selection there and redraws every row. The selection is a
 * plain index that starts at 0 and is not reset when the list changes.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.PayListBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

    /**
     * Final, and only cleared and refilled, so the reference returned by getPayList stays valid
     * across calls to setPayList.
     */
    private final List<PayListBean> payList = new ArrayList<>();
    /**
     * Index into payList. A value outside the list marks no row.
     */
    private int selectedPosition = 0;

    private OnPayClickListener mListener;

    private final Context mContext;

    public PaymentAdapter(Context context) {
        mContext = context;
    }

    public void setPayList(List<PayListBean> list) {
        payList.clear();
        payList.addAll(list);
        notifyDataSetChanged();
    }
    public List<PayListBean> getPayList() {
        return payList;
    }

    /**
     * A full rebind lets the old row drop its mark and the new row gain one.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        PayListBean bean = payList.get(position);

        // getPay must not return null. "alipay" and "wechat" get their own label and icon. Any
        // other value shows the generic web payment row.
        if(bean.getPay().equals("alipay")) {
            holder.mPaymentName.setText("支付宝支付");
            holder.mPaymentIcon.setImageResource(R.drawable.ic_caibei_zhifu);
        } else if(bean.getPay().equals("wechat")) {
            holder.mPaymentName.setText("微信支付");
            holder.mPaymentIcon.setImageResource(R.drawable.ic_caibei_weixin);
        } else {
            holder.mPaymentName.setText("Web支付");
            holder.mPaymentIcon.setImageResource(R.drawable.ic_bankcard);
        }

        // 设置选中状态
        if (position == selectedPosition) {
            holder.mPaymentChecked.setImageResource(R.drawable.ic_item_recharge_select);
        } else {
            holder.mPaymentChecked.setImageResource(R.drawable.ic_item_recharge_normal);
        }

        // The listener runs before setSelectedPosition, so during onClick getSelectedPosition
        // still returns the previous choice. position is the value captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // mThisView is the row's root view, the same object as holder.itemView.
                mListener.onClick(holder.mThisView, position);
            }
            setSelectedPosition(position);
        });
    }

    @Override
    public int getItemCount() {
        return payList.size();
    }


    public void setOnItemClickListener(OnPayClickListener listener) {
        mListener = listener;
    }


    public interface OnPayClickListener {
        void onClick(View view, int position);
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        View mThisView;
        ImageView mPaymentIcon;
        TextView mPaymentName;
        ImageView mPaymentChecked;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            mPaymentIcon = itemView.findViewById(R.id.iv_payment_icon);
            mPaymentName = itemView.findViewById(R.id.tv_payment_name);
            mPaymentChecked = itemView.findViewById(R.id.iv_payment_checked);
            mThisView = itemView;
        }
    }
}
