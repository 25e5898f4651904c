/*
 * Plays SVGA animations from URLs into one SVGAImageView, either one-off through the static
 * loadSvgANet helpers or through a per-instance queue. Queued URLs live in stringList, whose head
 * is the animation being parsed or shown. The view callback set in initAnimator drops the head
 * when playback finishes and starts the next one. When the queue runs empty, playback stops and
 * the optional SvgDialogCallBack is told of success or failure. The queue methods need
 * initAnimator to have run, and both constructors call it.
 */
package com.draraVex.chat.view.base.utils.view.svga;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.ArrayList;

public class SvgAUtils {

    private SVGAImageView svgaImage;
    private SVGAParser parser;
    private ArrayList<String> stringList;
    private SvgDialogCallBack mSvgDialogCallBack;

    /**
     * With cache, the frame size is the view's current width and height, which are zero if it has
     * not been laid out yet; otherwise 0 by 0 is passed.
     */
    public static void loadSvgANet(SVGAImageView svgaImage, String svgaUrl, boolean cache) {
        if (cache) {
            loadSvgANet(svgaImage,svgaUrl,svgaImage.getWidth(),svgaImage.getHeight());
        }else {
            loadSvgANet(svgaImage,svgaUrl,0,0);
        }

    }

    /**
     * Each call uses its own parser and is not queued. On success the entity is set and played.
     * Parse errors and exceptions such as a malformed URL end only in the stack trace.
     */
    public static void loadSvgANet(final SVGAImageView svgaImage, String svgaUrl, int cacheW, int cacheH) {
        try {
            SVGAParser parser = new SVGAParser(svgaImage.getContext());
            parser.setFrameSize(cacheW, cacheH);
            parser.parse(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    svgaImage.setVideoItem(svgaVideoEntity);
                    svgaImage.startAnimation();
                    svgaImage.setCallback(new SVGACallback() {
                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int frame, double percentage) {

                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SvgAUtils(SVGAImageView svgaImage) {
        this(svgaImage, false);
    }

    public SvgAUtils(SVGAImageView svgaImage, boolean cache) {
        this.svgaImage = svgaImage;
        if (cache) {
            setCacheSize(svgaImage.getWidth(), svgaImage.getHeight());
        }
        initAnimator();
    }

    public void initAnimator() {
        parser = new SVGAParser(svgaImage.getContext());
        stringList = new ArrayList<>();
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // The head has finished playing, so it is removed and the next URL is parsed, or
                // playback stops when nothing is left. Exceptions from the next parse are
                // swallowed.
                if (null != stringList && stringList.size() > 0) {
                    stringList.remove(0);

                    if (null != stringList && stringList.size() > 0) {
                        try {
                            parseSVGA();
                        } catch (Exception e) {
                        }
                    } else {
                        stopSVGA();
                    }

                } else {
                    stopSVGA();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {
                // stopSVGA only acts when the queue is already empty, so while entries remain a
                // repeat changes nothing.
                stopSVGA();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    /**
     * true reaches success and false reaches fail; with no callback set nothing happens.
     */
    public void showDismiss(boolean flag) {
        if (null != mSvgDialogCallBack) {
            if (flag) {
                mSvgDialogCallBack.success();
            } else {
                mSvgDialogCallBack.fail();
            }
        }
    }

    public void setCallBack(SvgDialogCallBack callBack) {
        this.mSvgDialogCallBack = callBack;
    }

    protected void setCacheSize(int cacheW, int cacheH) {
        if (null != parser) {
            parser.setFrameSize(cacheW, cacheH);
        }
    }

    /**************************    public   **************************************/

    public synchronized void startAnimatorSingle(String svgaUrl) {
        // Appends to the tail and starts parsing only when this is the sole entry; otherwise the
        // finish callback reaches it in turn. Example: with [a] playing, adding b gives [a, b],
        // and b starts after a finishes.
        stringList.add(svgaUrl);
        if (stringList.size() == 1) {
            parseSVGA();
        }
    }

    /**
     * Inserts right after the playing head, ahead of earlier queued entries: [a, b] plus c becomes
     * [a, c, b]. An empty queue starts the URL at once. Unlike startAnimatorSingle, this method is
     * not synchronized.
     */
    public void startAnimatorFirst(String svgaUrl) {
        if (stringList.size() >= 1) {
            stringList.add(1, svgaUrl);
        } else {
            stringList.add(svgaUrl);
            parseSVGA();
        }
    }




    /**************************    private    **************************************/
    private void stopSVGA() {
        stopSVGA(true);
    }

    private void stopSVGA(boolean flag) {
        // With entries still queued this does nothing; only an empty queue stops the view and
        // reports through showDismiss.
        if (stringList.size() == 0) {
            svgaImage.stopAnimation();
            showDismiss(flag);
        }
    }

    private void parseSVGA() {
        if (stringList.size() > 0) {
            try {
                // Always parses the head. The entry stays in the list until its playback finishes
                // or its parse fails.
                parser.parse(new URL(stringList.get(0)), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // A failed URL is dropped and the next one is tried. If that leaves the
                        // queue empty, the recursive call reaches stopSVGA(true).
                        if (stringList.size() > 0) {
                            stringList.remove(0);
                            parseSVGA();
                        } else {
                            stopSVGA(false);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception here, such as a malformed URL, reports failure without removing the
                // head.
                showDismiss(false);
            }
        } else {
            stopSVGA(true);
        }
    }

    public interface SvgDialogCallBack {
        void success();
        void fail();
    }

}
