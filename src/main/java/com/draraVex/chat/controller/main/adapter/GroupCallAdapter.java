/*
 * Shows group-call entries in a RecyclerView, each row with a title, a review-status tip and a
 * selection mark. setData supplies the list and setSelect records which entry id is marked. Both
 * are read only during binding, so the caller must refresh the adapter after changing either. Taps
 * and long presses go to the ItemOnClickListener, and a long press also passes the row position.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.model.main.GroupCallListBean;

import java.util.ArrayList;
import java.util.List;

public class GroupCallAdapter extends RecyclerView.Adapter {

    private Context mContext;
    List<GroupCallListBean> mList = new ArrayList<>();
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Id of the marked entry; it stays 0 until setSelect is called.
     */
    private int id;
    /**
     * The mark is shown only when this is 1.
     */
    private int isSelect ;

    public GroupCallAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GroupCallListBean> list) {
        mList = list;
    }

    public void setSelect(int id, int isSelect){
        this.id  = id;
        this.isSelect = isSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.item_channel_group_call, null);
        return new CallHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CallHolder vh = (CallHolder) holder;
        final GroupCallListBean bean = mList.get(position);
        vh.tvContent.setText(bean.getTitle());
        // With setSelect(7, 1), tvSelect shows on the row whose bean id is 7; with setSelect(7,
        // 0), it is hidden on every row.
        if (id == bean.getId() && isSelect ==1){
            vh.tvSelect.setVisibility(View.VISIBLE);
        }else {
            vh.tvSelect.setVisibility(View.GONE);
        }

        // Status 1 gives dark text and no tip; status 0 and 2 grey the title and show the tip
        // reading 审核中 or 审核不通过 respectively.
        if (bean.getStatus() == 1) {
            vh.tvContent.setTextColor(Color.parseColor("#222222"));
            vh.tvTip.setVisibility(View.GONE);
        } else {
            vh.tvContent.setTextColor(Color.parseColor("#aaaaaa"));
            vh.tvTip.setVisibility(View.VISIBLE);
            if (bean.getStatus() == 0) {
                vh.tvTip.setText("审核中");
            } else if (bean.getStatus() == 2) {
                vh.tvTip.setText("审核不通过");
            }
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnClick(bean);
                }
            }
        });

        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.itemOnLongClick(position, bean);
                }
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items here, but onBindViewHolder reads mList directly.
        return mList == null ? 0 : mList.size();
    }

    class CallHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        TextView tvSelect;
        TextView tvTip;
        RelativeLayout rlItem;

        public CallHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvSelect = (TextView) itemView.findViewById(R.id.tv_select);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    public interface ItemOnClickListener {
        void itemOnClick(GroupCallListBean bean);

        void itemOnLongClick(int position, GroupCallListBean bean);
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.mItemOnClickListener = itemOnClickListener;
    }


}
