/*
 * Lists brand entries, each with an icon loaded by URL into a Fresco SimpleDraweeView and the
 * brand name below it. Tapping the icon opens LongImageActivity and passes the brand's full image
 * URL in the "url" extra. The list is taken once in the constructor and kept by reference.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.main.adapter.ViewHolder;
import com.draraVex.chat.model.settings.SettingBrandBean;
import com.draraVex.chat.view.settings.LongImageActivity;

import java.util.List;

public class SettingBrandAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<SettingBrandBean> mBrandBeans;

    public SettingBrandAdapter(Context context,List<SettingBrandBean> brands){
        mContext = context;
        // The list must not be null, because getItemCount calls size() on it directly.
        mBrandBeans = brands;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_brand, null);
        Holder holder = new Holder(mContext, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SettingBrandBean bean = mBrandBeans.get(position);
        Holder vipHolder = (Holder)holder;
        // Bean fields hold relative paths; the icon and the large image are both joined to the
        // same fixed media prefix.
        vipHolder.mPhoto.setImageURI("https://media.example/"+bean.getIcon_url());
        vipHolder.tvPhoneName.setText(bean.getName());

        // The divider line shows on even positions and is hidden on odd ones, so positions 0 and 2
        // show it while 1 and 3 do not.
        if (position%2!=0){
            vipHolder.mViewLine.setVisibility(View.GONE);
        }else {
            vipHolder.mViewLine.setVisibility(View.VISIBLE);
        }

        // Only the image is clickable; the rest of the row has no listener.
        vipHolder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is added, so mContext needs to be an Activity context
                // for this start to succeed.
                Intent intent = new Intent(mContext, LongImageActivity.class);
                intent.putExtra("url", "https://media.example/"+bean.getImage_url());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBrandBeans.size();
    }

    public class Holder extends ViewHolder{
        SimpleDraweeView mPhoto;
        TextView tvPhoneName;
        View mViewLine;
        View mThisView;

        public Holder(Context context, View itemView) {
            super(context, itemView);
            mPhoto = itemView.findViewById(R.id.sv_phone_image);
            tvPhoneName = itemView.findViewById(R.id.tv_phone_name);
            mViewLine = itemView.findViewById(R.id.view_line);

            mThisView = itemView;
        }
    }
}
