/*
 * Shows a text system notice from the SysInfoTextBean inside a SysInfoAttachment. bind fills the
 * title and content, and a tap passes the bean's link to JumpUtils.jump. Both paths handle a null
 * bean.
 */
package com.draraVex.chat.view.news.im.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.draraVex.chat.view.news.messaging.SysInfoAttachment;
import com.draraVex.chat.view.news.messaging.SysInfoTextBean;

/**
 * Type 11: a text system notice (title and content). A tap follows its link.
 */
public class SysInfoViewHolder extends MsgViewHolderBase {

    private TextView mTvTitle;
    private TextView mTvContent;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_sys_info;
    }

    @Override
    protected void inflateContentView() {
        mTvTitle = findViewById(R.id.im_sys_info_title);
        mTvContent = findViewById(R.id.im_sys_info_content);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        SysInfoTextBean bean = ((SysInfoAttachment) message.getAttachment()).getSysInfoTextBean();
        // A null bean shows an empty title instead of failing.
        mTvTitle.setText(bean != null ? bean.getTitle() : "");
        String content = bean != null ? bean.getContent() : null;
        mTvContent.setText(content);
        // Content is hidden when it is null or empty; visibility is set again on every bind
        // because the views are reused.
        mTvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onItemClick() {
        SysInfoTextBean bean = ((SysInfoAttachment) message.getAttachment()).getSysInfoTextBean();
        // With no bean there is no link, so the tap does nothing.
        if (bean != null) {
            JumpUtils.jump(bean.getLink_type(), bean.getLink_url(), context);
        }
    }
}
