/*
 * Lists received gifts in a ListView, showing each GiftReceivedItemBean's image, name and count in
 * an item_gift_received row. Child views are looked up once per inflated row and cached in a
 * Holder kept as the view's tag. The list from setGiftReceivedList must be non-null and appears
 * only once the caller refreshes the list.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.GiftReceivedItemBean;

import java.util.ArrayList;
import java.util.List;

public class GiftReceivedAdapter extends BaseAdapter {

    private List<GiftReceivedItemBean> mGiftReceivedList = new ArrayList<>();
    private Context mContext;

    public GiftReceivedAdapter(Context context){
        mContext = context;
    }

    public void setGiftReceivedList(List<GiftReceivedItemBean> giftReceivedList) {
        mGiftReceivedList = giftReceivedList;
    }

    @Override
    public int getCount() {
        return mGiftReceivedList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGiftReceivedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        GiftReceivedItemBean bean = mGiftReceivedList.get(i);
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_gift_received, null);
            holder = initView(view);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.mGiftLogo.setImageURI("https://cdn.example/" + bean.getImg());
        holder.mGiftName.setText(bean.getName());

        // Appends the 个 counter suffix to the total, so 3 shows as "3个".
        holder.mGiftNumber.setText(bean.getTotal()+"个");
        view.setTag(holder);
        return view;
    }

    private Holder initView(View v) {
        Holder holder = new Holder();
        holder.mGiftLogo = (SimpleDraweeView) v.findViewById(R.id.gift_received_logo);
        holder.mGiftName = (TextView) v.findViewById(R.id.gift_received_name);
        holder.mGiftNumber = (TextView) v.findViewById(R.id.gift_received_number);
        return holder;
    }

    class Holder {
        SimpleDraweeView mGiftLogo;
        TextView mGiftName;
        TextView mGiftNumber;

    }
}
