/*
 * Fills a list of video call records from VideoRecordListBean items. getView reuses rows through a
 * Holder kept in the view tag. For calltype 1 it picks the status text from status and type, and
 * chooses which of the cancel, fail, duration and amount views show; rows of any other calltype
 * are blanked. secondToTime formats the call length shown for connected calls, and tapping a
 * calltype-1 row opens MainHomePageActivity for the record's userid.
 */
package com.draraVex.chat.controller.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.model.settings.VideoRecordListBean;
import com.draraVex.chat.view.main.MainHomePageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频记录的适配器
 */
public class VideoRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty; setData replaces it by reference without notifying, so the caller calls
     * notifyDataSetChanged. getCount treats null as 0 rows, so getItem and getView are reached
     * only for a non-null list.
     */
    private List<VideoRecordListBean> mBeans;

    public VideoRecordAdapter(Context mContext) {
        this.mBeans = new ArrayList<>();
        this.mContext = mContext;
    }

    public void setData(List<VideoRecordListBean> beans) {
        this.mBeans = beans;
    }

    @Override
    public int getCount() {
        return null == mBeans ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        final VideoRecordListBean bean = mBeans.get(position);

        // Reused rows keep the text and visibility the last bean set, so each status branch below
        // sets all four status views explicitly.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_video_record, null);
            holder = initView(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Within calltype 1, type 1 and type 2 flip the wording between the two sides of the call,
        // e.g. status 1 with type 1 reads "自己取消了呼叫" and with type 2 reads "对方取消了呼叫"; any other
        // type leaves tvNames with the reused row's text, and any status outside 1 to 4 changes no
        // status view.
        if (bean.getCalltype() == 1) {
            /**  取消通话  **/
            if (bean.getStatus() == 1) {
                /**  主动取消呼叫  **/
                if (bean.getType() == 1) {
                    holder.tvNames.setText("自己取消了呼叫");
                }else if (bean.getType()==2){
                    holder.tvNames.setText("对方取消了呼叫");
                }
                holder.tv_count.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_fail.setVisibility(View.GONE);
                holder.tv_video_time.setVisibility(View.GONE);
            } else if (bean.getStatus() == 2) {
                if (bean.getType() == 1) {
                    holder.tvNames.setText("对方拒绝接听");
                }else if (bean.getType()==2){
                    holder.tvNames.setText("自己拒绝接听");
                }
                holder.tv_fail.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_video_time.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
            } else if (bean.getStatus() == 3) {
                holder.tv_fail.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
                holder.tv_video_time.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.tvNames.setText("超时未接听");
            } else if (bean.getStatus() == 4) {
                // Status 4 is a connected call: tv_count shows call_amount for type 1 and
                // call_income for type 2, and the duration is call_time formatted by secondToTime.
                holder.tv_video_time.setVisibility(View.VISIBLE);
                holder.tv_count.setVisibility(View.VISIBLE);
                if(bean.getType()==1){
                    holder.tv_count.setText(""+bean.getCall_amount());
                    holder.tvNames.setText("本次通话支出");
                }else if (bean.getType()==2){
                    holder.tv_count.setText(""+bean.getCall_income());
                    holder.tvNames.setText("本次通话收入");
                }
                // A trailing space is appended, e.g. call_time 3725 gives "1小时2分5秒 ".
                holder.tv_video_time.setText(secondToTime(bean.getCall_time()) + " ");
                holder.ll_video_time.setVisibility(View.VISIBLE);
                holder.tv_fail.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            }

            // Time, avatar and name are set for every status of calltype 1.
            holder.tv_create_time.setText(bean.getCreate_time());
            holder.sv_avatar.setImageURI("https://cdn.example/" + bean.getAvatar());
            holder.tv_name.setText(bean.getNickname());

            // Only calltype-1 rows get a click listener; the else branch removes it, so a reused
            // row cannot open a profile for a blank record.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, MainHomePageActivity.class);
                    intent.putExtra("userId", "" + bean.getUserid());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Any calltype other than 1 blanks the row: texts are emptied, the avatar is cleared,
            // the listener is removed and all four status views are hidden. The String cast picks
            // the setImageURI(String) overload for the null.
            holder.tvNames.setText("");
            holder.tv_create_time.setText("");
            holder.tv_name.setText("");
            holder.sv_avatar.setImageURI((String) null);
            holder.rl_item.setOnClickListener(null);
            holder.tv_fail.setVisibility(View.GONE);
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_video_time.setVisibility(View.GONE);
            holder.tv_count.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Splits the seconds by successive division and remainder into days, hours, minutes and
     * seconds; days appear only when non-zero, but hours always do. E.g. 90061 gives 1天1小时1分1秒,
     * and 65 gives 0小时1分5秒.
     */
    private String secondToTime(long second) {
        long days = second / 86400;            //转换天数
        second = second % 86400;            //剩余秒数
        long hours = second / 3600;            //转换小时
        second = second % 3600;                //剩余秒数
        long minutes = second / 60;            //转换分钟
        second = second % 60;                //剩余秒数
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分" + second + "秒";
        } else {
            return hours + "小时" + minutes + "分" + second + "秒";
        }
    }

    /**
     * Looks up each child of item_video_record once per inflated row for the Holder.
     */
    private Holder initView(View convertView) {

        Holder holder = new Holder();
        holder.rl_item = convertView.findViewById(R.id.rl_item);
        holder.tv_create_time = convertView.findViewById(R.id.tv_create_time);
        holder.sv_avatar = convertView.findViewById(R.id.sv_avatar);
        holder.tv_name = convertView.findViewById(R.id.tv_name);
        holder.ll_video_time = convertView.findViewById(R.id.ll_video_time);
        holder.tv_fail = convertView.findViewById(R.id.tv_fail);
        holder.tv_cancel = convertView.findViewById(R.id.tv_cancel);
        holder.tv_video_time = convertView.findViewById(R.id.tv_video_time);
        holder.tv_count = convertView.findViewById(R.id.tv_count);
        holder.tvNames = convertView.findViewById(R.id.tvNames);

        return holder;
    }

    /**
     * Per-row cache of child views, stored as the row's tag by getView.
     */
    class Holder {
        RelativeLayout rl_item;
        TextView tv_create_time;
        SimpleDraweeView sv_avatar;
        TextView tv_name;
        LinearLayout ll_video_time;
        TextView tv_fail;
        TextView tv_cancel;
        TextView tv_video_time;
        TextView tv_count;
        TextView tvNames;
    }

}
