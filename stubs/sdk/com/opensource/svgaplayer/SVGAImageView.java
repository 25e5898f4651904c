// Stand-in for SVGAPlayer's SVGAImageView: an ImageView whose startAnimation "plays" the entity and
// reports onFinished on the main thread, unless stopAnimation comes first.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SVGACallback mCallback;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /**
     * No frames play here, so onStep and onRepeat never fire and onFinished follows after one
     * main-thread post, unlike the real view.
     */
    public void startAnimation() {
        mMainHandler.removeCallbacks(mFinish);
        mMainHandler.post(mFinish);
    }

    public void stopAnimation() {
        mMainHandler.removeCallbacks(mFinish);
    }
}
