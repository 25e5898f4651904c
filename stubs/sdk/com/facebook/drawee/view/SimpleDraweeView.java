// Stand-in for Fresco's SimpleDraweeView: an ImageView whose setImageURI hands the load to Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    /**
     * Fresco's own XML attributes in attrs, such as placeholder or rounding, are ignored here;
     * Fresco's view applies them.
     */
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(Uri uri) {
        try {
            Glide.with(getContext()).load(uri).into(this);
        } catch (IllegalArgumentException e) {
            // Glide refuses loads for a destroyed activity; Fresco would just drop the request.
        }
    }
}
