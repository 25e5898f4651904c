/*
 * Lists invited users in a ListView. Each row shows the avatar, nickname, reward money, city, an
 * age coloured by gender, and the binding time. Rows are recycled through a Holder kept in the
 * view tag. The list is empty until setUserList supplies one.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.SocialBean;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before setUserList is called. setUserList stores the
     * given reference without notifying, so callers must call notifyDataSetChanged afterwards.
     */
    private List<SocialBean> mUserList=new ArrayList<>();
    private Context mContext;

    public InviteAdapter(Context context) {
        mContext = context;
    }

    public void setUserList(List<SocialBean> userList) {
        mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SocialBean user = mUserList.get(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_invite_list, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.photo.setImageURI("https://media.example/" + user.getAvatar());
        holder.name.setText(user.getNickname());
        holder.txt_reward_money.setText(user.getReward_money());
        // Gender 1 uses the girl age colour. Any other value, including 0, uses the boy age
        // colour.
        if (user.getGender() == 1) {
            holder.list_age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else {
            holder.list_age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }
        // City and age sit in separate views, so the separator is appended to the city text.
        holder.location.setText(user.getCity() + "  |  ");
        // The leading empty string forces string concatenation, so the age is shown as text with
        // the literal suffix and is not taken as a resource id.
        holder.list_age.setText("" + user.getAge() + "岁");
        holder.time.setText("绑定时间:" + user.getAdd_time() + "");
        // The tag is set only here. For a newly inflated row, this stores its holder for later
        // recycling.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Looks up the row's child views once per inflated row. Each id must exist in
     * item_invite_list.
     */
    private Holder initView(View convertView) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.user_photo);
        holder.name = (TextView) convertView.findViewById(R.id.user_name);
        holder.txt_reward_money = (TextView) convertView.findViewById(R.id.txt_reward_money);
        holder.location = (TextView) convertView.findViewById(R.id.user_location);
        holder.list_age = (TextView) convertView.findViewById(R.id.list_age);
        holder.time = (TextView) convertView.findViewById(R.id.user_time);
        return holder;
    }

    class Holder {
        SimpleDraweeView photo;
        TextView name;
        TextView txt_reward_money;
        TextView location;
        TextView list_age;
        TextView time;
    }
}
