/*
 * Avatar view that loads a url through Glide with a circle crop, falling back to the bundled
 * default avatar when the url is missing or fails to load.
 */
package com.draraVex.chat.im.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draraVex.chat.R;

/**
 * Round avatar. An empty url shows the default avatar.
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAvatar(String url) {
        // A null or empty url sets the default resource directly and starts no request.
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.im_default_avatar);
            return;
        }
        // The default avatar is shown while loading and stays in place if loading fails.
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.im_default_avatar)
                        .error(R.drawable.im_default_avatar))
                .into(this);
    }
}
