/*
 * Shows a list of SkillAnchorBean items in a RecyclerView, each row with an icon, a name and
 * either a status label or a selected marker. setSkillList swaps in the list that getItemCount and
 * onBindViewHolder read; it does not notify the RecyclerView, so the caller must refresh after
 * setting it. Row clicks go, with the bound position, to the listener given through
 * setOnItemClickListener.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.ViewHolder;
import com.draraVex.chat.model.main.SkillAnchorBean;

import java.util.ArrayList;
import java.util.List;

public class AddSkillRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before data arrives; passing null to setSkillList
     * makes getItemCount throw NullPointerException.
     */
    private List<SkillAnchorBean> mSkillList=new ArrayList<>();
    private OnItemClickListener mListener;

    public AddSkillRecyclerAdapter(Context context){
        mContext=context;
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }

    public void setSkillList(List<SkillAnchorBean> skillList) {
        mSkillList = skillList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_all_channels,null);
        return new Holder(mContext,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder vh= (Holder) holder;
        SkillAnchorBean bean=mSkillList.get(position);
        // The icon field is appended to a fixed image-host prefix to form the URL.
        vh.mLogo.setImageURI("https://images.example/"+bean.getIcon());
        vh.mName.setText(bean.getName());
        int status=bean.getStatus();
        // Both indicators are hidden first because holders are reused; without this a row could
        // keep the label or marker of the item it showed before.
        vh.mStatus.setVisibility(View.GONE);
        vh.mSelected.setVisibility(View.GONE);
        // is_add==1 takes priority: the label reads "已通过" and stays enabled whatever the status.
        // Otherwise status 1 and 2 each show a disabled label with their own text, status 3 shows
        // only the selected marker, and any other value leaves both hidden.
        if(bean.getIs_add()==1){
            vh.mStatus.setVisibility(View.VISIBLE);
            vh.mSelected.setVisibility(View.GONE);
            vh.mStatus.setText("已通过");
            vh.mStatus.setEnabled(true);
        }else {
            if(status==1){
                vh.mStatus.setVisibility(View.VISIBLE);
                vh.mSelected.setVisibility(View.GONE);
                vh.mStatus.setText("审核中");
                vh.mStatus.setEnabled(false);
            }else if(status==2){
                vh.mStatus.setVisibility(View.VISIBLE);
                vh.mSelected.setVisibility(View.GONE);
                vh.mStatus.setText("不可用");
                vh.mStatus.setEnabled(false);
            }else if(status==3){
                vh.mStatus.setVisibility(View.GONE);
                vh.mSelected.setVisibility(View.VISIBLE);
            }
        }
        // mListener is read at click time, so a listener set after binding still gets clicks; the
        // position passed is the one captured when the row was bound.
        vh.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClicked(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSkillList.size();
    }

    public class Holder extends ViewHolder{
        SimpleDraweeView mLogo;
        TextView mName;
        TextView mStatus;
        View mSelected;
        View mThisView;
        public Holder(Context context, View itemView){
            super(context,itemView);
            mLogo= (SimpleDraweeView) itemView.findViewById(R.id.all_channels_logo);
            mName= (TextView) itemView.findViewById(R.id.all_channels_name);
            mStatus= (TextView) itemView.findViewById(R.id.all_channels_status);
            mSelected=itemView.findViewById(R.id.all_channels_selected);
            mThisView=itemView;
        }
    }

    public interface OnItemClickListener{
        void onItemClicked(View v,int position);
    }
}
