/*
 * Displays anchors in a RecyclerView, binding each AnchorBean to an item_channel_anchor card with
 * cover, name, score and city. Glide loads the cover over one of six background shapes, picked at
 * random on every bind. Tapping a card opens MainHomePageActivity for that anchor.
 * setAnchorListBeans replaces the non-null list, and the caller refreshes the adapter afterwards.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.AnchorBean;
import com.draraVex.chat.view.base.utils.view.RoundedImageView;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道适配器
 */

public class MainChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AnchorBean> anchorBeans = new ArrayList<>();
    private Context context;
    /**
     * Background shapes for the cover; its length must stay equal to the multiplier 6 used in
     * setMainChannel.
     */
    private int[] mImage_bg;

    public MainChannelAdapter(Context context) {
        this.context = context;
        mImage_bg = new int[]{R.drawable.shape_bg_1,R.drawable.shape_bg_2,R.drawable.shape_bg_3,
                R.drawable.shape_bg_4,R.drawable.shape_bg_5,R.drawable.shape_bg_6};

    }

    public void setAnchorListBeans(List<AnchorBean> list) {
        anchorBeans = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_channel_anchor, null);
        return new ChannelHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ( holder instanceof ChannelHolder){
             setMainChannel((ChannelHolder)holder,position);
        }
    }

    private void setMainChannel(ChannelHolder holder, int position) {

        final AnchorBean bean = anchorBeans.get(position);
        // Math.random() returns a value in [0, 1), so multiplying by 6 and truncating gives 0 to
        // 5, covering every index of mImage_bg. A new shape is picked each time a card is rebound,
        // for example when it scrolls back into view.
        int i = (int)(Math.random()*6);
        holder.mPhoto .setBackgroundResource(mImage_bg[i]);
        holder.mPhoto.setYuanJiao(13);
        // The cover is loaded into the same view whose background was set above, so the shape
        // shows behind the image.
        Glide.with(context).load("https://cdn.example/"+bean.getCover()).into(holder.mPhoto);
        // A non-empty remark name takes precedence over the nickname; getRemarkName must return
        // non-null because isEmpty is called on it.
        if ( bean.getRemarkName().isEmpty()){
            holder.tv_name.setText(bean.getNickname());
        }else{
            holder.tv_name.setText(bean.getRemarkName());
        }

        // Prefixing "" turns the score into text, so setText does not treat it as a resource id.
        holder.mScore.setText(""+bean.getGive_score());
        holder.mLocation.setText(bean.getCity());

        holder.mThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainHomePageActivity.class);
                // The anchor's id is passed as a String extra under "userId", so userid 42 arrives
                // as "42".
                intent.putExtra("userId", ""+bean.getUserid() );
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return anchorBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so onCreateViewHolder always builds a ChannelHolder.
        return 0;
    }

    class ChannelHolder extends RecyclerView.ViewHolder{
        RoundedImageView mPhoto;
        TextView tv_name;
        TextView mScore;
        TextView mLocation;
        View mThisView;
        public ChannelHolder(View itemView){
            super(itemView);
            mPhoto =(RoundedImageView)itemView.findViewById(R.id.channel_anchor_id_photo_1);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            mScore = (TextView)itemView.findViewById(R.id.channel_anchor_id_score_1);
            mLocation = (TextView)itemView.findViewById(R.id.channel_anchor_location_1);
            mThisView = itemView;
        }
    }
}
