/*
 * Shows the messages of a video chat in a ListView, one row per WebSocketChatBean, whose data is
 * read as a NoticeBean. getView chooses between a gift row and a text row by the notice type. It
 * decides whether the current user sent the notice by comparing from_uid with the int stored under
 * "zb_user_id" in SPUtils. It also attaches a click handler that opens the notice's link through
 * JumpUtils. Rows are recycled through a Holder kept in the view's tag, and the list is replaced
 * whole through setChatBeanList.
 */
package com.draraVex.chat.controller.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.draraVex.chat.R;
import com.draraVex.chat.model.main.websocket.NoticeBean;
import com.draraVex.chat.model.main.websocket.NoticeGiftBean;
import com.draraVex.chat.model.main.websocket.WebSocketChatBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.main.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    List<WebSocketChatBean> mChatBeanList = new ArrayList<>();
    Context mContext;

    public VideoAdapter(Context context){
        mContext = context;
    }

    public void setChatBeanList(List<WebSocketChatBean> list){
        mChatBeanList = list;
    }

    @Override
    public int getCount() {
        return mChatBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WebSocketChatBean noticeBean = mChatBeanList.get(position);
        Holder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_video_chat, null);
            holder = initView(convertView);
        }else{
            holder = (Holder)convertView.getTag();
        }
        // Type 3 is a gift. Its content is a JSON string, parsed into NoticeGiftBean to get the
        // gift's icon and name.
        if(((NoticeBean) noticeBean.getData()).getType() == 3){
            NoticeGiftBean giftInfo = new Gson().fromJson(((NoticeBean) noticeBean.getData()).getContent(),NoticeGiftBean.class);
            holder.giftLogo.setImageURI("https://cdn.example/" + giftInfo.getGifticon());
            // The stored user id is an int, so it is turned into a string before the comparison;
            // 42 becomes "42". A match adds the prefix for sent, and any other sender gets the
            // prefix for received.
            if(((NoticeBean) noticeBean.getData()).getFrom_uid().equals(SPUtils.getInt(mContext,"zb_user_id")+"")){
                holder.giftTextView.setText("送" + giftInfo.getGiftname());
            }else{
                holder.giftTextView.setText("收" + giftInfo.getGiftname());
            }
            // The count is fixed at x1, whatever the notice holds.
            holder.giftCount.setText("x" + "1");
            // Both views have their visibility set in every branch, so a recycled row never shows
            // the other kind of message.
            holder.giftView.setVisibility(View.VISIBLE);
            holder.chatView.setVisibility(View.GONE);
        }else{
            holder.giftView.setVisibility(View.GONE);
            holder.chatView.setVisibility(View.VISIBLE);
            // Type 1 is a system message, shown in red. Any other type that is not a gift is white
            // chat text, with a prefix for me or for the other party, chosen by the same from_uid
            // check.
            if(((NoticeBean) noticeBean.getData()).getType() == 1){
                holder.chatView.setText("系统消息：" + ((NoticeBean) noticeBean.getData()).getContent());
                holder.chatView.setTextColor(Color.RED);
            }else{
                holder.chatView.setTextColor(Color.WHITE);
                if(((NoticeBean) noticeBean.getData()).getFrom_uid().equals(SPUtils.getInt(mContext,"zb_user_id")+"")){
                    holder.chatView.setText("我：" + ((NoticeBean) noticeBean.getData()).getContent());
                }else{
                    holder.chatView.setText("对方：" + ((NoticeBean) noticeBean.getData()).getContent());
                }
            }
        }
        // The listener is set again on every bind, so a recycled row never keeps the link of the
        // previous notice. It is attached to chatView even on gift rows, where that view is
        // hidden.
        holder.chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(((NoticeBean) noticeBean.getData()).getLink_type()) && !TextUtils.isEmpty(((NoticeBean) noticeBean.getData()).getLink_url())){
                    // A jump happens only when link_type and link_url are both non-empty.
                    // link_type must hold an integer string, because Integer.parseInt parses it.
                    JumpUtils.jump(Integer.parseInt(((NoticeBean) noticeBean.getData()).getLink_type()),((NoticeBean) noticeBean.getData()).getLink_url(),mContext);
                }
            }
        });
        convertView.setTag(holder);
        return convertView;
    }

    private Holder initView(View v){
        Holder holder = new Holder();
        holder.chatView = (TextView) v.findViewById(R.id.video_chat_text);
        holder.giftView = v.findViewById(R.id.video_chat_gift_layout);
        holder.giftLogo = (SimpleDraweeView) v.findViewById(R.id.video_chat_gift_logo);
        holder.giftTextView = (TextView) v.findViewById(R.id.video_chat_gift_name);
        holder.giftCount = (TextView) v.findViewById(R.id.video_chat_gift_count);
        return holder;
    }
    class Holder {
        TextView chatView;
        View giftView;
        SimpleDraweeView giftLogo;
        TextView giftTextView;
        TextView giftCount;
    }
}
