/*
 * Feeds a RecyclerView of recharge packages. Each row shows a bean's amount with a unit suffix and
 * its price behind a currency sign, and the row at mSelectedPosition gets a different background
 * from the rest. The host supplies the list and a click listener, and on a tap receives the row
 * view and its position. Neither setRechargeList nor setSelectedPosition refreshes the view, so
 * the host has to notify the adapter after calling them for rows to redraw.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.uikit.UiUtils;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.ViewHolder;
import com.draraVex.chat.model.settings.RechargeBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list so getItemCount returns 0 before setRechargeList is called; a null
     * list passed later would make getItemCount throw.
     */
    private List<RechargeBean> mRechargeList=new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mListener;

    /**
     * Defaults to 0, so the first row is drawn as selected until the host picks another.
     */
    private int mSelectedPosition=0;

    private final int mSpace;
    private final int heightSpace;

    public RechargeAdapter(Context context){
        mContext = context;
        // Half of the screen width left after removing 48dp; e.g. a 1080px screen at density 3
        // gives (1080 - 144) / 2 = 468px.
        mSpace = (mContext.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(mContext, 48)) / 2;
        heightSpace = UiUtils.dip2px(mContext, 54);
    }

    public interface OnItemClickListener{
        void onItemClicked(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    /**
     * Replaces the list reference without copying it or calling notifyDataSetChanged.
     */
    public void setRechargeList(List<RechargeBean> rechargeList) {
        mRechargeList= rechargeList;
    }

    /**
     * Only stores the index; rows keep their old background until they are rebound.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition=position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item's root view are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge, null);

        Holder holder = new Holder(mContext, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RechargeBean rechargeBean = mRechargeList.get(position);

        final Holder dataHolder = (Holder)holder;
        dataHolder.mPrice.setText(rechargeBean.getAmount()+"云钻");
        dataHolder.mGift.setText("¥"+rechargeBean.getPrice());
        // mListener is read when the tap happens, so a listener set after binding still fires;
        // position is the one captured at bind time.
        dataHolder.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClicked(dataHolder.mThisView, position);
                }
            }
        });

        //设置选中的背景颜色
        if (mSelectedPosition==position){
            // The selected row gets the normal wallet background and the other rows get the header
            // background; both branches set every styled view so recycled holders carry no stale
            // state.
            dataHolder.mGoodLayout.setBackgroundResource(R.drawable.shape_wallet_normal_background);
            dataHolder.iv_select.setVisibility(View.GONE);
        }else {
            dataHolder.mGoodLayout.setBackgroundResource(R.drawable.shape_wallet_header);
            dataHolder.iv_select.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mRechargeList.size();
    }

    public class Holder extends ViewHolder{
        TextView mPrice;
        TextView mGift;
        View mGoodLayout;
        ImageView iv_select;

        View mThisView;

        public Holder(Context context, View itemView) {
            super(context, itemView);
            mPrice = itemView.findViewById(R.id.recharge_price);
            mGift = itemView.findViewById(R.id.recharge_gift);
            mGoodLayout = itemView.findViewById(R.id.recharge_layout);
            iv_select = itemView.findViewById(R.id.iv_select);

            mThisView = itemView;
        }
    }
}
