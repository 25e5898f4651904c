/*
 * Fills a ListView with ListBean rows in the item_daka_rank layout. Each row shows the avatar from
 * the media host, the remark name when one is set or else the nickname, the number, and the total
 * money. Rows are recycled through a Holder kept in the view tag, so child lookups run only when a
 * row is first inflated.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.ListBean;

import java.util.List;

public class InvitationListAdapter extends BaseAdapter {
    /**
     * The caller's list reference. After changing it, the caller must call notifyDataSetChanged.
     */
    private List<ListBean> mRankBeans;
    private Context mContext;
    private static final String TAG = "InvitationListAdapter";

    public InvitationListAdapter(List<ListBean> rankBeans, Context context) {
        this.mRankBeans = rankBeans;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return mRankBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListBean listBean = mRankBeans.get(position);
        // Logs every bind at info level, using the bean's toString.
        Log.i(TAG, "getView: " + listBean.toString());
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_daka_rank, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.photo.setImageURI("https://media.example/" + listBean.getAvatar());
        // getRemarkName must not return null. An empty remark falls back to the nickname.
        if (listBean.getRemarkName().isEmpty()) {
            holder.name.setText(listBean.getNickname());
        } else {
            holder.name.setText(listBean.getRemarkName());
        }
        // The concatenation turns the number into text, so the CharSequence overload of setText is
        // used rather than the resource-id one.
        holder.number.setText(listBean.getNo() + " ");
        holder.cost.setText(listBean.getTotalMoney());
        // The tag is set only here. For a newly inflated row, this is what lets the next recycle
        // find its holder.
        convertView.setTag(holder);
        holder.rlAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBean.getUser_id();
            }
        });
        return convertView;
    }

    /**
     * Looks up the row's child views once. Each id must exist in item_daka_rank, or later binds
     * throw NullPointerException.
     */
    private Holder initView(View view) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) view.findViewById(R.id.daka_rank_other_photo);
        holder.name = (TextView) view.findViewById(R.id.daka_rank_other_name);
        holder.number = (TextView) view.findViewById(R.id.daka_rank_other_number);
        holder.cost = (TextView) view.findViewById(R.id.daka_rank_other_cost);
        holder.rlAllItem = (RelativeLayout) view.findViewById(R.id.rl_all_item);
        return holder;
    }

    class Holder {
        private SimpleDraweeView photo;
        private TextView name;
        private TextView number;
        private TextView cost;
        private RelativeLayout rlAllItem;
    }
}
