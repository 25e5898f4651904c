// Stand-in for SVGAPlayer's SVGAParser: nothing is downloaded; parse calls back on the main thread
// with an (empty) entity.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
    }

    /**
     * The URL is never fetched and onError is never called.
     */
    public void parse(URL url, final ParseCompletion callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(new SVGAVideoEntity());
            }
        });
    }
}
