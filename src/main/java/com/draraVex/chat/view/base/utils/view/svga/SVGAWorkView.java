/*
 * An SVGAImageView subclass that adds no behaviour; its two constructors only pass through, so it
 * can be inflated from layout XML.
 */
package com.draraVex.chat.view.base.utils.view.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * The gift animation view of the full-screen SVGA dialog (layout dialog_svga_fullscreen).
 */
public class SVGAWorkView extends SVGAImageView {
    public SVGAWorkView(Context context) {
        super(context);
    }

    public SVGAWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
