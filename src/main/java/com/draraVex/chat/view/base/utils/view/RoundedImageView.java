/*
 * Clips an image view to a rounded rectangle whose corner radius defaults to 6dp. onLayout caches
 * the view size, and onDraw builds the clip path from that size and the radius before the image
 * itself is drawn.
 */
package com.draraVex.chat.view.base.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.galtafen.uikit.UiUtils;

public class RoundedImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels; every constructor chain ends in the three-argument one, which
     * overwrites this 20 with 6dp.
     */
    int yuanJiao =20;
    float width;
    float  height;

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        yuanJiao = UiUtils.dip2px(context, 6);
    }

    public RoundedImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    /**
     * Uses a software layer on older devices so that clipPath works.
     */
    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
         width = getWidth();
         height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is skipped while the view is smaller than the radius, for example before the
        // first layout when both cached sizes are still 0. Each corner is a quadratic curve with
        // the corner point as its control point; with radius 18 on a 100 by 80 view, the top edge
        // runs from x 18 to x 82 and then bends down to y 18 on the right side.
        if (width>=yuanJiao&&height>yuanJiao){
            Path path2 = new Path();
            path2.moveTo(yuanJiao, 0);
            path2.lineTo(width-yuanJiao, 0);
            path2.quadTo(width, 0, width, yuanJiao);
            path2.lineTo(width, height-yuanJiao);
            path2.quadTo(width, height, width-yuanJiao, height);
            path2.lineTo(yuanJiao, height);
            path2.quadTo(0, height, 0, height-yuanJiao);
            path2.lineTo(0, yuanJiao);
            path2.quadTo(0, 0, yuanJiao, 0);
            canvas.clipPath(path2);
        }
        super.onDraw(canvas);
    }

    /**
     * Takes the radius in dp and converts it to pixels, so 6 gives the default; the new value
     * applies on the next onDraw.
     */
    public void setYuanJiao(int yuanJiao) {
        this.yuanJiao = UiUtils.dip2px(getContext(),yuanJiao);
    }
}
