/*
 * Binds UserInfoBean entries to item_user_gender rows in a ListView and caches the child views in
 * a Holder kept as the row's tag. setUserList swaps in a non-null list without refreshing the
 * view. setOnClickItemListener registers the handler that receives the whole bean when a row's
 * user_background layout is tapped. Each bind rewrites every field and the click listener, so
 * recycled rows show only their current entry.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GenderUserAdapter extends BaseAdapter {

    private List<UserInfoBean> mUserList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener mOnClickItemListener;

    public interface OnClickItemListener {
        /**
         * Gets the bean that was bound to the tapped row, captured at bind time.
         */
        void onClickItemListener(UserInfoBean bean);
    }

    public GenderUserAdapter(Context context) {
        mContext = context;
    }

    public void setUserList(List<UserInfoBean> userList) {
        mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        final UserInfoBean bean = mUserList.get(i);
        // Inflates and looks up children only when no recycled view is passed in; otherwise the
        // cached Holder is read from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_user_gender, null);
            holder = initView(view);
        } else {
            holder = (Holder) view.getTag();
        }
        // vip 0 maps to ic_pvip and 1 to ic_gvip; any other value hides the badge explicitly so a
        // recycled row does not keep an old one.
        if(0==bean.getVip()){
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        }else if(1==bean.getVip()){
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        }else{
            holder.ivMemberSign.setVisibility(View.GONE);
        }
        holder.photo.setImageURI("https://cdn.example/"+bean.getAvatar());
        holder.name.setText(bean.getNickname());
        holder.location.setText(bean.getCity());
        // Appends the 岁 suffix to the age, so 25 shows as "25岁".
        holder.tv_age.setText(bean.getAge()+"岁");
        holder.time.setText(bean.getDateline());
        // The click is attached to the user_background layout, not to the row view passed back to
        // the list.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mOnClickItemListener != null){
                    mOnClickItemListener.onClickItemListener(bean);
                }
            }
        });
        // Saving the Holder here is what the recycled branch casts back on the next bind.
        view.setTag(holder);
        return view;
    }

    private Holder initView(View v) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) v.findViewById(R.id.user_photo);
        holder.name = (TextView) v.findViewById(R.id.user_name);
        holder.location = (TextView) v.findViewById(R.id.user_location);
        holder.tv_age = (TextView) v.findViewById(R.id.tv_age);
        holder.time = (TextView) v.findViewById(R.id.user_time);
        holder.rlItem = (RelativeLayout)v.findViewById(R.id.user_background);
        holder.ivMemberSign = (ImageView) v.findViewById(R.id.iv_member_sign);
        return holder;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener){
        mOnClickItemListener = onClickItemListener;
    }

    class Holder {
        SimpleDraweeView photo;
        TextView name;
        TextView location;
        TextView time;
        TextView tv_age;
        RelativeLayout rlItem;
        ImageView ivMemberSign;
    }
}
