/*
 * Shows a system notice with one image. bind loads the image, sets the title and picks the content
 * text. A tap on the item passes the attachment's link_type and link_url to JumpUtils.jump. Both
 * methods read the attachment from the message again instead of keeping it in a field.
 */
package com.draraVex.chat.view.news.im.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.draraVex.chat.view.news.messaging.SysInfoSingleImageAttachment;

/**
 * Type 12: a system notice with one image, a title and its content (act_string when act_type is
 * 1). A tap follows its link.
 */
public class SysInfoSingleImageViewHolder extends MsgViewHolderBase {

    private SimpleDraweeView mSvImage;
    private TextView mTvTitle;
    private TextView mTvContent;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_sys_info_single_image;
    }

    @Override
    protected void inflateContentView() {
        mSvImage = findViewById(R.id.im_sys_info_image);
        mTvTitle = findViewById(R.id.im_sys_info_title);
        mTvContent = findViewById(R.id.im_sys_info_content);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        SysInfoSingleImageAttachment attachment = (SysInfoSingleImageAttachment) message.getAttachment();
        mSvImage.setImageURI(attachment.getImg());
        mTvTitle.setText(attachment.getTitle());
        // act_type 1 shows act_string. Any other value shows content, including 0, which
        // getIntValue returns when the field was missing.
        String content = attachment.getAct_type() == 1 ? attachment.getAct_string() : attachment.getContent();
        mTvContent.setText(content);
        // Hiding empty content stops a notice with only a title from leaving a blank line.
        // Visibility is set on every bind, so a reused view is reset.
        mTvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onItemClick() {
        SysInfoSingleImageAttachment attachment = (SysInfoSingleImageAttachment) message.getAttachment();
        // Missing link fields reach JumpUtils.jump as they come from parseData: 0 for link_type
        // and null for link_url.
        JumpUtils.jump(attachment.getLink_type(), attachment.getLink_url(), context);
    }
}
