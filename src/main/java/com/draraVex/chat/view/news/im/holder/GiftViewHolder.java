/*
 * Draws a gift message as an image with a caption. bindContentView reads the GiftAttachment and
 * loads the gift image by URI. It then builds the caption from the direction, the gift name and
 * the count.
 */
package com.draraVex.chat.view.news.im.holder;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.news.messaging.GiftAttachment;

/**
 * Type 14: a gift, worded as sent when its sender is the logged-in user and as received otherwise.
 */
public class GiftViewHolder extends MsgViewHolderBase {

    private SimpleDraweeView mSvGift;
    private TextView mTvGift;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_gift;
    }

    @Override
    protected void inflateContentView() {
        mSvGift = findViewById(R.id.im_gift_image);
        mTvGift = findViewById(R.id.im_gift_text);
    }

    @Override
    protected void bindContentView() {
        GiftAttachment attachment = (GiftAttachment) message.getAttachment();
        mSvGift.setImageURI(attachment.getGiftimg());
        // The direction comes from comparing the sender id with the "zb_user_id" int stored
        // through SPUtils; when they are equal, the logged-in user sent the gift.
        boolean sent = attachment.getFrom_uid() == SPUtils.getInt(context, "zb_user_id");
        // The caption is the direction prefix, then the name, then " x" and the count; a name Rose
        // with a total of 3 gives the prefix followed by "Rose x3".
        mTvGift.setText((sent ? "送出 " : "收到 ") + attachment.getGiftname() + " x" + attachment.getGifttotal());
    }
}
