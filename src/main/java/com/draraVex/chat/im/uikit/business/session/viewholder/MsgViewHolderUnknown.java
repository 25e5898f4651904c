/*
 * Stands in for messages the kit cannot draw, reusing the text message layout and its body view
 * but writing a fixed placeholder instead of the content.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.draraVex.chat.R;

/**
 * Any message the kit cannot draw (voice, unknown custom content): a short placeholder.
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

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
        // Audio gets the voice placeholder; every other type gets the generic unsupported one.
        bodyTextView.setText(message.getMsgType() == MsgTypeEnum.audio ? "[语音]" : "[暂不支持的消息]");
    }
}
