/*
 * Inherits layout, binding and tap handling from AttentionFansHolder; the cast there holds because
 * OnlineNoticeAttachment extends AttentionAttachment.
 */
package com.draraVex.chat.view.news.im.holder;

/**
 * Type 18: someone came online. Drawn like a new follower's card; a tap opens that user's home page.
 */
public class OnlineNoticeHolder extends AttentionFansHolder {

    @Override
    protected String noticeText(String nickname) {
        return nickname + "上线啦";
    }
}
