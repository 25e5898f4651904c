/*
 * Shows a follow notice as a middle row in the IM message list. getContentResId and
 * inflateContentView fix the layout and its avatar and text views. bindContentView fills them from
 * the message's AttentionAttachment, and onItemClick reads the same attachment to open the user's
 * home page. noticeText is the hook a subclass overrides to change only the wording.
 */
package com.draraVex.chat.view.news.im.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.im.uikit.common.ui.imageview.HeadImageView;
import com.draraVex.chat.view.main.MainHomePageActivity;
import com.draraVex.chat.view.news.messaging.AttentionAttachment;

/**
 * Type 16: someone followed the user. A tap opens the follower's home page.
 */
public class AttentionFansHolder extends MsgViewHolderBase {

    private HeadImageView mAvatar;
    private TextView mTvText;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_user_notice;
    }

    @Override
    protected void inflateContentView() {
        mAvatar = findViewById(R.id.im_user_notice_avatar);
        mTvText = findViewById(R.id.im_user_notice_text);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        // The cast holds for an AttentionAttachment or a subclass of it, such as
        // OnlineNoticeAttachment.
        AttentionAttachment attachment = (AttentionAttachment) message.getAttachment();
        mAvatar.loadAvatar(attachment.getAvatar());
        mTvText.setText(noticeText(attachment.getNickname()));
    }

    /**
     * Appends the fixed suffix to the nickname; a null nickname becomes the text "null" before the
     * suffix, because string concatenation turns null into "null".
     */
    protected String noticeText(String nickname) {
        return nickname + "关注了你";
    }

    @Override
    protected void onItemClick() {
        AttentionAttachment attachment = (AttentionAttachment) message.getAttachment();
        // With no user id there is no page to open, so the tap is ignored.
        if (TextUtils.isEmpty(attachment.getUser_id())) {
            return;
        }
        Intent intent = new Intent(context, MainHomePageActivity.class);
        // The id is passed as a String under the "userId" extra key.
        intent.putExtra("userId", attachment.getUser_id());
        context.startActivity(intent);
    }
}
