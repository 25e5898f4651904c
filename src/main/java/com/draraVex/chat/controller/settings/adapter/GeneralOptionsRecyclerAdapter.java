/*
 * Shows member privileges (MemberPrivilegesInfo) in a RecyclerView, each row with an icon from a
 * fixed image host plus the name and description. Rows have no click handling, and setOptions
 * replaces the list without notifying the RecyclerView, so the caller must refresh after calling
 * it.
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
import com.draraVex.chat.model.settings.MemberPrivilegesInfo;

import java.util.ArrayList;
import java.util.List;

public class GeneralOptionsRecyclerAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 until setOptions is called; setting null makes it
     * throw.
     */
    private List<MemberPrivilegesInfo> mOptions=new ArrayList<>();

    public GeneralOptionsRecyclerAdapter(Context context){
        mContext=context;
    }

    public void setOptions(List<MemberPrivilegesInfo> options) {
        mOptions = options;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_general_option,null);
        return new Holder(mContext,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Holder option= (Holder) holder;
        MemberPrivilegesInfo info=mOptions.get(position);
        // The icon field is appended to the host prefix, so an icon of "a.png" loads that file
        // under the host.
        option.mLogo.setImageURI("https://images.example/"+info.getIcon());
        option.mName.setText(info.getName());
        option.mDes.setText(info.getDesc());
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }
    public class Holder extends ViewHolder{
        SimpleDraweeView mLogo;
        TextView mName;
        TextView mDes;
        View mThisView;
        public Holder(Context context, View itemView){
            super(context,itemView);
            mLogo= (SimpleDraweeView) itemView.findViewById(R.id.option_logo);
            mName= (TextView) itemView.findViewById(R.id.option_name);
            mDes= (TextView) itemView.findViewById(R.id.option_des);
            mThisView=itemView;
        }
    }
}
