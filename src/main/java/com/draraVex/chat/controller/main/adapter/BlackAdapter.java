/*
 * Fills a ListView with one item_black_list row per SocialBean. It reuses recycled rows through a
 * Holder stored as the view's tag. The caller supplies the list with setSocialBeans and the button
 * handler with setOnButtonClickedListener. The list must be non-null because getCount reads its
 * size directly, and swapping it does not refresh the view on its own. Tapping a row's button
 * reports the row index and user id to the listener, while tapping the row itself opens
 * MainHomePageActivity for that user.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.content.Intent;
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

public class BlackAdapter extends BaseAdapter {

    private List<SocialBean> mSocialBeans = new ArrayList<>();
    private OnButtonClickedListener mListener;
    private Context mContext;

    public interface OnButtonClickedListener {
        /**
         * Receives the row position and the user id as a decimal string, built from getUserid when
         * the button is tapped.
         */
        void onCliked(int index, String id);
    }

    public BlackAdapter(Context context){
        mContext = context;
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.mListener = listener;
    }

    public void setSocialBeans(List<SocialBean> socialBeans) {
        mSocialBeans = socialBeans;
    }

    @Override
    public int getCount() {
        return mSocialBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mSocialBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an entry when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final SocialBean bean = mSocialBeans.get(i);
        Holder holder;
        // A null view means no recycled row is available, so only then is the layout inflated and
        // its children looked up; otherwise the Holder saved in the tag is reused.
        if(view==null){
            view = View.inflate(mContext, R.layout.item_black_list, null);
            holder = initView(view);
        }else{
            holder = (Holder) view.getTag();
        }

        // vip 0 shows ic_pvip and 1 shows ic_gvip; every other value must set GONE explicitly,
        // because a recycled row may still show the badge of an earlier entry.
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
        // Only gender 1 uses girl_age_color; any other value, including 0, gets boy_age_color.
        if (bean.getGender() == 1){
            holder.age.setTextColor(mContext.getResources().getColor(R.color.girl_age_color));
        }else {
            holder.age.setTextColor(mContext.getResources().getColor(R.color.boy_age_color));
        }
        holder.sub.setText(bean.getCity() + "  |  ");
        holder.age.setText(bean.getAge()+"岁");
        holder.time.setText(bean.getCreate_time());
        // Listeners are set on every bind so a recycled row reports its current entry; this one
        // reads the list again at click time instead of using the captured bean.
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mListener != null ){
                    mListener.onCliked(i,""+ mSocialBeans.get(i).getUserid());
                }
            }
        });
        holder.thisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainHomePageActivity.class);
                // The id is sent as a String extra, so userid 42 arrives as "42".
                intent.putExtra("userId", ""+bean.getUserid() );
                mContext.startActivity(intent);
            }
        });
        // Storing the Holder here is what the recycled branch above casts back.
        view.setTag(holder);
        return view;
    }

    private Holder initView(View v) {
        Holder holder = new Holder();
        holder.photo = (SimpleDraweeView) v.findViewById(R.id.social_list_photo);
        holder.name = (TextView) v.findViewById(R.id.social_list_name);
        holder.sub = (TextView) v.findViewById(R.id.socical_list_location);
        holder.age = (TextView) v.findViewById(R.id.socical_list_age);
        holder.time = (TextView) v.findViewById(R.id.social_list_time);
        holder.focus = (Button) v.findViewById(R.id.social_list_button);
        holder.ivMemberSign = (ImageView) v.findViewById(R.id.iv_member_sign);
        holder.background = v.findViewById(R.id.socail_background);
        holder.thisView = v;
        return holder;
    }

    /**
     * Child views of one row, looked up once in initView.
     */
    class Holder{
        SimpleDraweeView photo;
        TextView name;
        TextView time;
        Button focus;
        TextView sub;
        TextView age;
        ImageView ivMemberSign;
        View background;
        View thisView;
    }
}
