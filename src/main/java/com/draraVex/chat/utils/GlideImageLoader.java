/*
 * Adapts the banner library's ImageLoader to Glide. Each displayImage call loads path into the
 * given view, with the Glide request bound to the passed context.
 */
package com.draraVex.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader backed by Glide. path is a full image URL (or anything Glide loads).
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
