/*
 * Only the type code differs from AttentionAttachment; parsing and packing of the fields are
 * inherited unchanged.
 */
package com.draraVex.chat.view.news.messaging;

/**
 * Type 18: a followed user came online (user_id, nickname, avatar of that user), the same fields
 * as a new follower's card.
 */
public class OnlineNoticeAttachment extends AttentionAttachment {

    OnlineNoticeAttachment(int type) {
        super(type);
    }
}
