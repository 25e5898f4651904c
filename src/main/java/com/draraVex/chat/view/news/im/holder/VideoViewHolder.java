/*
 * Shows a video-call record as one line of text. bindContentView works out whether the logged-in
 * user placed the call and turns the status code into wording for that side. It adds the wording
 * to the fixed video-call label, and secondToTime formats the length of an answered call.
 */
package com.draraVex.chat.view.news.im.holder;

import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.news.messaging.VideoAttachment;

/**
 * Type 15: a video-call record, worded from the caller's or the callee's side, with the length of
 * an answered call.
 */
public class VideoViewHolder extends MsgViewHolderBase {

    private TextView mTvCall;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_video_call;
    }

    @Override
    protected void inflateContentView() {
        mTvCall = findViewById(R.id.im_video_call_text);
    }

    @Override
    protected void bindContentView() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        // The stored int id is turned into a String so equals can compare it with from_uid; when
        // they match, this user is the caller.
        boolean isCaller = (SPUtils.getInt(context, "zb_user_id") + "").equals(attachment.getFrom_uid());
        String status;
        // Codes 1 and 2 are worded for each side, 3 reads the same for both sides, and 4 adds the
        // duration; any other code adds nothing.
        switch (attachment.getStatus()) {
            case 1:
                status = isCaller ? "已取消" : "对方已取消";
                break;
            case 2:
                status = isCaller ? "对方已拒绝" : "已拒绝";
                break;
            case 3:
                status = "超时未接听";
                break;
            case 4:
                status = "通话时长 " + secondToTime(attachment.getCall_time());
                break;
            default:
                status = "";
                break;
        }
        // With no status the label stands alone; otherwise a single space separates the label and
        // the status.
        mTvCall.setText(status.isEmpty() ? "视频通话" : "视频通话 " + status);
    }

    /**
     * Seconds as HH:MM:SS, e.g. 3725 gives "01:02:05".
     */
    private static String secondToTime(long second) {
        // Hours are not wrapped at 24, so 90000 seconds gives 90000/3600 = 25 hours and prints
        // "25:00:00".
        long hour = second / 3600;
        long minute = second % 3600 / 60;
        long rest = second % 60;
        return String.format("%02d:%02d:%02d", hour, minute, rest);
    }
}
