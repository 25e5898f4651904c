/*
 * Fills a ListView with search results, one row per SearchBean, showing an avatar, a nickname, a
 * city, an age, a membership badge and a time string. getView reuses recycled rows through a
 * Holder kept in the view's tag. A new row is inflated and its widgets are looked up once in
 * initView, and later uses of that view read the Holder back from the tag. The list is replaced
 * whole through setSearchList.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private List<SearchBean> mSearchList = new ArrayList<>();
    private Context mContext;
    /**
     * Replaces the list reference only, so the adapter must be notified before the new results
     * show.
     */
    public void setSearchList(List<SearchBean> searchList) {
        this.mSearchList = searchList;
    }
    public SearchAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSearchList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final SearchBean bean = mSearchList.get(i);


        Holder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_search, null);
            holder = initView(convertView);
        }else{
            holder = (Holder)convertView.getTag();
        }

        // A vip of 0 shows the ic_pvip badge, 1 shows ic_gvip, and any other value hides the
        // badge. Every branch sets the visibility, so a recycled row never keeps the badge of the
        // previous row.
        if(bean.getVip() == 0){
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_pvip);
        }else if(1 == bean.getVip()){
            holder.ivMemberSign.setVisibility(View.VISIBLE);
            holder.ivMemberSign.setImageResource(R.drawable.ic_gvip);
        }else {
            holder.ivMemberSign.setVisibility(View.GONE);
        }

        holder.mPhoto.setImageURI("https://cdn.example/" + bean.getAvatar());
        holder.mName.setText(bean.getNickname());
        holder.mInfo.setText(bean.getCity());
        // The age gets a suffix meaning years old, so 25 becomes "25岁".
        holder.tv_age.setText(bean.getAge() + "岁");
        // Gender 1 colours the age with girl_age_color, 2 uses boy_age_color, and any other value
        // uses the neutral three_text colour.
        if(bean.getGender() == 1){
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        }else if(bean.getGender() == 2){
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }else{
            holder.tv_age.setTextColor(mContext.getResources().getColor(R.color.three_text));
        }
        holder.mTime .setText( bean.getDateline());

        // Setting the tag on every call keeps the Holder attached, so the else branch above can
        // read it back when this view is recycled.
        convertView.setTag(holder);
        return convertView;
    }
    //初始化控件
    private Holder initView(View view){
        Holder holder = new Holder();
        holder.mPhoto = (SimpleDraweeView) view.findViewById(R.id.search_list_photo);
        holder.mName = (TextView) view.findViewById(R.id.search_list_name);
        holder.mInfo = (TextView) view.findViewById(R.id.search_list_location);
        holder.tv_age  = (TextView) view.findViewById(R.id.tv_age);
        holder.mTime = (TextView) view.findViewById(R.id.search_list_time);
        holder.ivMemberSign = (ImageView) view.findViewById(R.id.iv_member_sign);
       return holder;
    }
    //用于减少findViewById的次数
    class Holder{
        private SimpleDraweeView mPhoto;
        private TextView mName;
        private TextView mInfo;
        private TextView tv_age;
        private TextView mTime;
        ImageView ivMemberSign;
    }

}
