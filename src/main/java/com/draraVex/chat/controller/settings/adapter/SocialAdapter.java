/*
 * Fills a list of follow and fan entries from SocialBean records. getView inflates
 * item_social_list only when no row is passed in for reuse, and keeps the row's child views in a
 * Holder stored as the row's tag, so reused rows skip the lookups. Each bind sets the member
 * badge, avatar, name, city, age, time and follow button from the bean; the type from
 * setSocialType decides which time view shows and whether the button shows. Button taps go to
 * OnButtonClickedListener by position, and row taps open MainHomePageActivity for that user and
 * then notify OnItemClickedListener.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.SocialBean;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 关注/粉丝 适配器
 */

public class SocialAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colors and start MainHomePageActivity when a row is tapped.
     */
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before data arrives; setSocialBeans swaps in the
     * caller's list by reference.
     */
    private List<SocialBean> mSocialBeans;//传入的数据
    private OnButtonClickedListener mListener;//监听接口
    private OnItemClickedListener mItemListener;//监听接口
    /**
     * Defaults to 0, so without a call to setSocialType rows show the follow button and the time
     * view.
     */
    private int mType;//0、1 显示关注按钮和时间，2、3 只显示时间

    public SocialAdapter(Context context) {
        this.mSocialBeans = new ArrayList<>();
        this.mContext = context;
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.mListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.mItemListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller refreshes the list afterwards; the list
     * must not be null, since getCount and getView read it without a check.
     */
    public void setSocialBeans(List<SocialBean> socialBeans) {
        this.mSocialBeans = socialBeans;
    }

    /**
     * Only values 0 to 3 change visibility in getView; any other value leaves the time, button and
     * social-time views as the reused row last had them.
     */
    public void setSocialType(int type) {
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mSocialBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSocialBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The click listeners below capture both the bean and position, which is why both are
        // final.
        final SocialBean bean = mSocialBeans.get(position);

        // A new row gets its Holder from initView, and a reused row takes the Holder tagged on it;
        // the bind below then resets each field because it may still show another bean.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_social_list, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // vip 0 shows ic_pvip, vip 1 shows ic_gvip, and any other value hides the badge, e.g. vip
        // 2 gives GONE.
        if (bean.getVip() == 0) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        } else if (1 == bean.getVip()) {
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        } else {
            holder.ivMemberSign.setVisibility(View.GONE);
        }

        // The avatar is a path appended to a fixed base URL and loaded by Fresco's
        // SimpleDraweeView.
        holder.photo.setImageURI("https://cdn.example/" + bean.getAvatar());
        holder.name.setText(bean.getNickname());

        if (bean.getGender() == 1) {//女生
            holder.age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        } else {//男生
            holder.age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }

        // City and age share one line: sub holds the city plus a separator, and age holds the
        // number followed by 岁, e.g. age 25 gives "25岁".
        holder.sub.setText(bean.getCity() + "  |  ");
        holder.age.setText(bean.getAge() + "岁");

        // Types 0 and 1 show the add time in time, next to the follow button; types 2 and 3 hide
        // both and show the time in socialTime instead.
        if (mType == 0 || 1 == mType) {
            holder.time.setVisibility(View.VISIBLE);
            holder.focus.setVisibility(View.VISIBLE);
            holder.socialTime.setVisibility(View.GONE);
            holder.time.setText(bean.getAdd_time());
        } else if (2 == mType || 3 == mType) {
            holder.time.setVisibility(View.GONE);
            holder.focus.setVisibility(View.GONE);
            holder.socialTime.setVisibility(View.VISIBLE);
            holder.socialTime.setText(bean.getAdd_time());
        }

        // is_watch 1 marks the entry as seen, with no red dot and a white background; any other
        // value shows the dot on the socialNew color.
        if (1 == bean.getIs_watch()) {
            holder.redPoint.setVisibility(View.GONE);
            holder.background.setBackgroundColor(Color.WHITE);
        } else {
            holder.redPoint.setVisibility(View.VISIBLE);
            holder.background.setBackgroundResource(R.color.socialNew);
        }

        // is_fans and is_follow both 1 give the disabled "互相关注" style, is_follow alone gives
        // "已关注", and anything else gives the enabled "关注" button; the label is set even when type
        // 2 or 3 hides the button.
        if (1 == bean.getIs_fans() && 1 == bean.getIs_follow()) {
            holder.focus.setBackgroundResource(R.drawable.shape_button_disable);
            holder.focus.setText("互相关注");
        } else if(1 == bean.getIs_follow()){
            holder.focus.setBackgroundResource(R.drawable.shape_button_disable);
            holder.focus.setText("已关注");
        }else{
            holder.focus.setBackgroundResource(R.drawable.shape_button_enable);
            holder.focus.setText("关注");
        }

        // Listeners are replaced on every bind, so the captured position matches the bean a reused
        // row now shows.
        holder.focus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCliked(position);
                }
            }
        });

        holder.thisView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // userId is passed as a String built from getUserid(), and the activity starts
                // before OnItemClickedListener is told.
                Intent intent = new Intent(mContext, MainHomePageActivity.class);
                intent.putExtra("userId", "" + bean.getUserid());
                mContext.startActivity(intent);

                if (mItemListener != null) {
                    mItemListener.onClicked(position);
                }
            }
        });
        // Tagging here also covers newly inflated rows, whose Holder is not yet attached.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Looks up each child of item_social_list once; thisView keeps the row root so getView can set
     * the whole-row click listener through the Holder.
     */
    private Holder initView(View convertView) {
        Holder holder = new Holder();

        holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.social_list_photo);
        holder.name = (TextView) convertView.findViewById(R.id.social_list_name);
        holder.sub = (TextView) convertView.findViewById(R.id.socical_list_location);
        holder.age = (TextView) convertView.findViewById(R.id.socical_list_age);
        holder.time = (TextView) convertView.findViewById(R.id.social_list_time);
        holder.focus = (Button) convertView.findViewById(R.id.social_list_button);
        holder.redPoint = convertView.findViewById(R.id.social_red_point);
        holder.background = convertView.findViewById(R.id.socail_background);
        holder.socialTime = (TextView) convertView.findViewById(R.id.social_time);
        holder.ivMemberSign = (ImageView) convertView.findViewById(R.id.iv_member_sign);
        holder.thisView = convertView;

        return holder;
    }

    /*
     * 通过接口回调来实现监听
     */
    public interface OnButtonClickedListener {
        /**
         * Receives the position of the tapped follow button; the adapter changes no bean itself,
         * so the label changes only after the caller updates the data and refreshes.
         */
        void onCliked(int position);
    }

    public interface OnItemClickedListener {
        void onClicked(int position);
    }

    /**
     * Per-row cache of child views, stored as the row's tag by getView.
     */
    class Holder {
        SimpleDraweeView photo;
        TextView name;
        TextView sub;
        TextView age;
        TextView time;
        TextView socialTime;
        Button focus;
        View redPoint;
        View background;
        View thisView;
        ImageView ivMemberSign;
    }
}
