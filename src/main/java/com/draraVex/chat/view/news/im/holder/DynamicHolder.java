/*
 * Shows the dynamics-updated notice as a middle row with a single text view. Binding always writes
 * the same fixed text and never reads the attachment, so every type-17 message looks the same.
 */
package com.draraVex.chat.view.news.im.holder;

import android.widget.TextView;

import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;

/**
 * Type 17: "dynamics updated" notice. It carries no data, so it is a fixed line.
 */
public class DynamicHolder extends MsgViewHolderBase {

    private TextView mTvText;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_dynamic;
    }

    @Override
    protected void inflateContentView() {
        mTvText = findViewById(R.id.im_dynamic_text);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        // Nothing is read from message, so DynamicAttachment's empty data makes no difference
        // here.
        mTvText.setText("动态更新");
    }
}
