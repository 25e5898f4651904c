/*
 * Shows a local notice as a single centred line: isMiddleItem returns true so the base lays the
 * item out in the middle, and the content is set as plain text.
 */
package com.draraVex.chat.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.draraVex.chat.R;

/**
 * Local notice line (e.g. "该消息无法发送"), centred.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    private TextView tipTextView;

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_tip;
    }

    @Override
    protected void inflateContentView() {
        tipTextView = findViewById(R.id.im_message_item_tip_text);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        // A null content shows as empty text.
        tipTextView.setText(message.getContent());
    }
}
