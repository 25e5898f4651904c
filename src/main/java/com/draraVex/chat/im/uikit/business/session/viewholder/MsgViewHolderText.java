/*
 * Shows a text message with emoji keys replaced and coloured by direction: the content goes into a
 * spannable, MoonUtil rewrites that spannable in place, and the text view then receives it.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.galtafen.uikit.emoji.utils.MoonUtil;
import com.draraVex.chat.R;

/**
 * Text message; emoji keys are drawn as emoji.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyTextView;

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.im_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        // Null content becomes an empty string, so the SpannableStringBuilder constructor is never
        // given null.
        String content = message.getContent() != null ? message.getContent() : "";
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        MoonUtil.replaceEmoticons(context, text, 0, text.length());
        bodyTextView.setText(text);
        // Received messages use im_text_primary and sent ones use white.
        bodyTextView.setTextColor(context.getResources().getColor(isReceivedMessage() ? R.color.im_text_primary : android.R.color.white));
    }
}
