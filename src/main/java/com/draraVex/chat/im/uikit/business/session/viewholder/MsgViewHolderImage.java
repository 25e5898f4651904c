/*
 * Draws an image message as a bare picture, without the bubble, by loading the attachment's local
 * file into the thumbnail view that inflateContentView looked up from the item layout.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.draraVex.chat.R;

import java.io.File;

/**
 * Image message, shown from the attachment's local file.
 */
public class MsgViewHolderImage extends MsgViewHolderBase {

    private ImageView thumbnail;

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_image;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.im_message_item_image_thumb);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        // A null path goes to Glide as null, because new File(null) would throw a
        // NullPointerException.
        Glide.with(context).load(path == null ? null : new File(path)).into(thumbnail);
    }
}
