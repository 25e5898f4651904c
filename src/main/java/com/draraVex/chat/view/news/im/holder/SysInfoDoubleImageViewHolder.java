/*
 * Shows a system notice with several entries by inflating one row per SysInfoImage into mLlList.
 * Each bind empties the list and builds every row again. Each row gets its own click listener
 * bound to its own entry, so a tap follows that entry's link and not one link for the whole
 * message.
 */
package com.draraVex.chat.view.news.im.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draraVex.chat.R;
import com.draraVex.chat.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.draraVex.chat.view.main.utils.JumpUtils;
import com.draraVex.chat.view.news.messaging.SysInfoDoubleImageAttachment;
import com.draraVex.chat.view.news.messaging.SysInfoImage;

import java.util.List;

/**
 * Type 13: a system notice listing several image-and-title entries. A tap on an entry follows
 * that entry's link.
 */
public class SysInfoDoubleImageViewHolder extends MsgViewHolderBase {

    private LinearLayout mLlList;

    @Override
    protected int getContentResId() {
        return R.layout.im_holder_sys_info_double_image;
    }

    @Override
    protected void inflateContentView() {
        mLlList = findViewById(R.id.im_sys_info_list);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        // Holders are reused, so without this clear the rows of earlier messages would pile up
        // under the new ones.
        mLlList.removeAllViews();
        List<SysInfoImage> images = ((SysInfoDoubleImageAttachment) message.getAttachment()).getImageList();
        // A missing list leaves the notice with no rows, and so does an empty one.
        if (images == null) {
            return;
        }
        for (final SysInfoImage image : images) {
            // Passing the parent with attachToRoot false gives the row layout params from mLlList,
            // while addView below does the actual attaching.
            View row = LayoutInflater.from(context).inflate(R.layout.im_holder_sys_info_image_row, mLlList, false);
            SimpleDraweeView svImage = row.findViewById(R.id.im_sys_info_image);
            TextView tvTitle = row.findViewById(R.id.im_sys_info_title);
            svImage.setImageURI(image.getImg());
            tvTitle.setText(image.getTitle());
            // image is final so the anonymous listener can capture it; each row jumps with its own
            // link_type and link_url.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jump(image.getLink_type(), image.getLink_url(), context);
                }
            });
            mLlList.addView(row);
        }
    }
}
