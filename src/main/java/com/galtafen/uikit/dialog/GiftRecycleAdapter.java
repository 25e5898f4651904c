/*
 * Adapts a list of DialogGiftBean items to RecyclerView gift cells. Each row shows an image whose
 * URI is IMAGE_URL followed by the bean's img, plus the name and the price with a unit suffix. The
 * row at selectPosition gets the orange background. A click reports the row position to
 * OnGiftClickListener. The highlight changes only through setSelect followed by a rebind.
 */
package com.galtafen.uikit.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class GiftRecycleAdapter extends RecyclerView.Adapter {

    private List<DialogGiftBean> mGiftBeanList = new ArrayList<>();
    public static final String IMAGE_URL = "http://images.example/";

    private Context mContext;
    private OnGiftClickListener mListener;
    /**
     * -1 matches no row position, so nothing is highlighted until setSelect is called.
     */
    private int selectPosition = -1;

    public interface OnGiftClickListener {
        void onClicked(int position);
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        mListener = listener;
    }

    public GiftRecycleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the given list itself as the backing list, so later changes to it show up in
     * getItemCount and in binding.
     */
    public void setGiftList(List<DialogGiftBean> itemList) {
        mGiftBeanList = itemList;
    }

    /**
     * Only stores the value; the highlight moves when the rows are bound again.
     */
    public void setSelect(int position) {
        this.selectPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cell is inflated without a parent view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift, null);
        Holder holder = new Holder(mContext, view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        DialogGiftBean itemBean = mGiftBeanList.get(position);
        Holder holder = (Holder) viewHolder;

        holder.mGiftLogo.setImageURI(IMAGE_URL + itemBean.getImg());
        holder.mName.setText(itemBean.getName());
        holder.mCost.setText(itemBean.getPrice() + "云钻");

        // The background is set in both branches, so a recycled view that was highlighted is
        // cleared.
        if (selectPosition == position) {
            holder.llItem.setBackgroundResource(R.drawable.shape_gift_orange_bg);
        }else {
            holder.llItem.setBackgroundResource(0);
        }

        holder.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                mListener.onClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGiftBeanList.size();
    }

    public class Holder extends ViewHolder {

        SimpleDraweeView mGiftLogo;
        TextView mName;
        TextView mCost;
        LinearLayout llItem;
        View mThisView;

        public Holder(Context context, View view) {

            super(context, view);
            mGiftLogo = (SimpleDraweeView) view.findViewById(R.id.gift_photo);
            mName = (TextView) view.findViewById(R.id.gift_name);
            mCost = (TextView) view.findViewById(R.id.gift_cost);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);

            mThisView = view;
        }
    }
}
