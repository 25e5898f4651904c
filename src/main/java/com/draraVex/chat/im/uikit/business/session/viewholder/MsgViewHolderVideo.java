/*
 * Draws a video message without a bubble: Glide loads the local file into the thumbnail, and the
 * duration is written beside it as minutes and seconds.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.draraVex.chat.R;

import java.io.File;

/**
 * Video message: a frame of the local file and the duration.
 */
public class MsgViewHolderVideo extends MsgViewHolderBase {

    private ImageView thumbnail;
    private TextView durationTextView;

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_video;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.im_message_item_video_thumb);
        durationTextView = findViewById(R.id.im_message_item_video_duration);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void bindContentView() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String path = attachment.getPath();
        // A null path goes to Glide as null, since new File(null) would throw.
        Glide.with(context).load(path == null ? null : new File(path)).into(thumbnail);
        // The duration is taken as milliseconds and truncated to whole seconds, so 125400 becomes
        // 125.
        long seconds = attachment.getDuration() / 1000;
        // Minutes are not wrapped into hours: 125 s shows 2:05 and 3725 s shows 62:05.
        durationTextView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
