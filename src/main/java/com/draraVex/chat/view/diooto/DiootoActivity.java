/*
 * Shows the image URLs from a static config as full-screen pages in a ViewPager, over a black
 * background whose alpha carries every background fade. onCreate takes the config and load
 * listener left in Diooto's static fields and builds the pager, indicator and spinners in code. On
 * a first start it runs enter once layout has measured the pager. Closing goes through exit (back,
 * a tap on a photo, a tap on a page) or through a dismissing drag in DragPage; each ends in a
 * background fade whose end callback finishes the activity. Each page loads its photo with Glide
 * and reports start, success and failure to that position's spinner.
 */
package com.draraVex.chat.view.diooto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.draraVex.chat.view.diooto.config.DiootoConfig;
import com.draraVex.chat.view.diooto.interfaces.IIndicator;
import com.draraVex.chat.view.diooto.interfaces.IProgress;

import me.panpf.sketch.SketchImageView;

/**
 * Full-screen photo viewer started by Diooto: swipe between the photos, tap or back to close,
 * drag a photo up or down to dismiss. Opens from and closes to the source view when its bounds
 * are known.
 */
public class DiootoActivity extends Activity {

    /**
     * Shared length, in milliseconds, of the open, close, spring-back and fade animations.
     */
    private static final long ANIM_DURATION = 250;

    /**
     * Read from Diooto.sConfig in onCreate; it supplies the URLs, the start position, the
     * immersive flag and each photo's source bounds.
     */
    private DiootoConfig mConfig;
    /**
     * Optional hook given each image view before Glide loads into it; it may be null, and
     * loadPhoto checks for that.
     */
    private Diooto.OnLoadPhotoBeforeShowBigImageListener mListener;
    private FrameLayout mRoot;
    /**
     * Background of mRoot; its alpha, 0 to 255, is the value that enter, exit and DragPage all
     * animate or set.
     */
    private ColorDrawable mBackground;
    private ViewPager mViewPager;
    /**
     * Fixed implementations: the indicator is attached to mRoot once in onCreate, and each page's
     * spinner is attached as that page is built.
     */
    private IIndicator mIndicator = new NumberIndicator();
    private IProgress mProgress = new BarProgress();
    /**
     * Set by the first close, from exit or from a dismissing drag; exit returns early once it is
     * set, so a second back press or tap starts no second close animation.
     */
    private boolean mExiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config arrives through a static field rather than the intent, so a start without
        // one, or after onDestroy cleared it, has nothing to show and finishes at once.
        mConfig = Diooto.sConfig;
        mListener = Diooto.sListener;
        if (mConfig == null) {
            finish();
            return;
        }
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mConfig.isImmersive()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mRoot = new FrameLayout(this);
        mBackground = new ColorDrawable(Color.BLACK);
        mRoot.setBackground(mBackground);
        mViewPager = new ViewPager(this);
        mRoot.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mRoot);

        int count = mConfig.getImageUrls().length;
        mViewPager.setAdapter(new PhotoAdapter());
        // Clamps the configured position into 0..count-1: position 7 with 5 URLs opens index 4,
        // and -2 opens index 0; with no URLs, count-1 is -1 and the max still gives 0.
        mViewPager.setCurrentItem(Math.max(0, Math.min(count - 1, mConfig.getPosition())));
        // attach must run before onShow, because onShow writes to the text view that attach
        // creates.
        mIndicator.attach(mRoot);
        mIndicator.onShow(mViewPager);

        // Only a first start animates in; after a recreation the background stays at full alpha
        // and the pager at its normal size.
        if (savedInstanceState == null) {
            // enter needs the pager's size and screen position, which exist only after layout, so
            // it waits for the first pre-draw and removes the listener so it runs once.
            mRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                    enter();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept across a recreation, which reads it again.
        if (isFinishing() && Diooto.sConfig == mConfig) {
            // The identity check leaves the fields alone if a newer viewer has already stored a
            // different config there.
            Diooto.sConfig = null;
            Diooto.sListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it runs the close animation, and the activity finishes
        // when the background fade ends.
        exit();
    }

    /**
     * Grows the pager out of the current photo's source view while the background fades in.
     */
    private void enter() {
        // Bounds are looked up for the current item. A null result or an unmeasured pager skips
        // the grow, and only the background fades in from 0 to 255.
        Rect source = mConfig.getSourceBounds(mViewPager.getCurrentItem());
        mBackground.setAlpha(0);
        if (source != null && mViewPager.getWidth() > 0 && mViewPager.getHeight() > 0) {
            // placePagerAt sets the start state at once, shrunk over the source view; the
            // animation then brings scale back to 1 and translation to 0 around the top-left
            // pivot.
            placePagerAt(source);
            mViewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(ANIM_DURATION).start();
        }
        animateBackground(255, null);
    }

    /**
     * Shrinks the pager back into the current photo's source view (or just fades out), then
     * closes.
     */
    private void exit() {
        if (mExiting) {
            return;
        }
        mExiting = true;
        // Same geometry as placePagerAt, but animated. Example: a 1080x1920 pager at screen (0,0)
        // with a 270x480 source at (100,300) gives scale 0.25 on both axes and translation
        // (100,300).
        Rect source = mConfig.getSourceBounds(mViewPager.getCurrentItem());
        if (source != null && mViewPager.getWidth() > 0 && mViewPager.getHeight() > 0) {
            int[] location = new int[2];
            mViewPager.getLocationOnScreen(location);
            mViewPager.setPivotX(0);
            mViewPager.setPivotY(0);
            mViewPager.animate()
                    .scaleX(source.width() / (float) mViewPager.getWidth())
                    .scaleY(source.height() / (float) mViewPager.getHeight())
                    .translationX(source.left - location[0])
                    .translationY(source.top - location[1])
                    .setDuration(ANIM_DURATION).start();
        } else {
            // Without bounds, the pager just fades out in place.
            mViewPager.animate().alpha(0).setDuration(ANIM_DURATION).start();
        }
        // The background fade, not the pager animation, ends the activity; both run for
        // ANIM_DURATION. Passing 0 and 0 stops the window from playing its own close transition
        // after this one.
        animateBackground(0, new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Maps a screen-space rectangle onto the pager with a top-left pivot. It divides by the
     * pager's width and height, so callers first check that both are above zero.
     */
    private void placePagerAt(Rect source) {
        int[] location = new int[2];
        mViewPager.getLocationOnScreen(location);
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);
        mViewPager.setScaleX(source.width() / (float) mViewPager.getWidth());
        mViewPager.setScaleY(source.height() / (float) mViewPager.getHeight());
        mViewPager.setTranslationX(source.left - location[0]);
        mViewPager.setTranslationY(source.top - location[1]);
    }

    private void animateBackground(int toAlpha, final Runnable end) {
        // Starts from the current alpha rather than a fixed value, so a close that begins mid-drag
        // fades from wherever the drag left it, for example 128 down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mBackground.getAlpha(), toAlpha);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so the cast holds.
                mBackground.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        // end, when given, runs from the animator's end callback.
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    private void loadPhoto(final int position, SketchImageView imageView) {
        if (mListener != null) {
            // The hook gets the view before the Glide request for it is set up.
            mListener.loadView(imageView, position);
        }
        // Shows the spinner that instantiateItem attached for this position; it stays up until
        // Glide reports success or failure.
        mProgress.onStart(position);
        Glide.with(this).load(mConfig.getImageUrls()[position]).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mProgress.onFailed(position);
                // Returning false in both callbacks lets Glide carry on as usual, setting the
                // drawable on success and running its own failure handling otherwise.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mProgress.onFinish(position);
                return false;
            }
        }).into(imageView);
    }

    /**
     * Builds each page in code when the pager asks for it; the page view itself is the key object,
     * matched by identity in isViewFromObject.
     */
    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mConfig.getImageUrls().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Order matters: the spinner is attached before loadPhoto, whose onStart looks it up
            // by position to show it.
            DragPage page = new DragPage(DiootoActivity.this);
            SketchImageView imageView = new SketchImageView(DiootoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // DragPage moves and scales this view, not the whole page, while dragging.
            page.mImage = imageView;
            mProgress.attach(position, page);
            container.addView(page);
            loadPhoto(position, imageView);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; its spinner stays in BarProgress's map until the same
            // position is instantiated again and put replaces it.
            container.removeView((View) object);
        }
    }

    /**
     * A page that lets its photo be dragged vertically: the photo follows the finger and the
     * background fades; released far enough it closes the viewer, otherwise it springs back.
     */
    private class DragPage extends FrameLayout {
        /**
         * Set by instantiateItem after construction; while it is null a drag moves nothing.
         */
        private View mImage;
        /**
         * Raw screen coordinates of the down event; every dx and dy is measured from them, so they
         * are unaffected by the image moving under the finger.
         */
        private float mDownX;
        private float mDownY;
        private boolean mDragging;
        /**
         * System touch slop in pixels; vertical movement within it never starts a drag.
         */
        private int mTouchSlop;

        DragPage(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Takes over only for one finger moving mostly vertically: |dy| past the slop and more
            // than twice |dx|. With a slop of 24, a move of dx 10, dy 30 intercepts; dx 20, dy 30
            // does not, and the pager keeps the horizontal swipe.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (event.getPointerCount() == 1 && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                        mDragging = true;
                        // Keeps the ViewPager from claiming the rest of the gesture as a page
                        // swipe.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float dx = event.getRawX() - mDownX;
            float dy = event.getRawY() - mDownY;
            switch (event.getActionMasked()) {
                // Reached when nothing under the finger consumes the down; returning true keeps
                // the later events of the gesture coming here.
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Same test as in interception, for gestures this page already receives
                    // directly.
                    if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                        mDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (mDragging && mImage != null && getHeight() > 0) {
                        // fraction goes from 0 to 1 as the finger covers half the page height. On
                        // a 1920-pixel page, dy 480 gives fraction 0.5, scale 0.75 and alpha 127,
                        // so the photo never shrinks below half size.
                        float fraction = Math.min(1f, Math.abs(dy) / (getHeight() / 2f));
                        float scale = 1f - fraction * 0.5f;
                        mImage.setTranslationX(dx);
                        mImage.setTranslationY(dy);
                        mImage.setScaleX(scale);
                        mImage.setScaleY(scale);
                        mBackground.setAlpha((int) (255 * (1f - fraction)));
                        // Any drag movement hides the indicator.
                        mIndicator.move(dx, dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A touch that never became a drag counts as a tap: up closes the viewer and
                    // cancel does nothing.
                    if (!mDragging) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            exit();
                        }
                        return true;
                    }
                    mDragging = false;
                    // A drag past one sixth of the page height closes, for example more than 320
                    // pixels either way on a 1920-pixel page; shorter drags spring back.
                    boolean dismiss = Math.abs(dy) > getHeight() / 6f;
                    // The direction argument is whether the release point lies to the right of the
                    // down point.
                    mIndicator.fingerRelease(dismiss, dx > 0);
                    if (dismiss) {
                        // Marks the close so a later exit returns early; here the photo fades in
                        // place instead of shrinking into its source view.
                        mExiting = true;
                        mImage.animate().alpha(0).setDuration(ANIM_DURATION).start();
                        animateBackground(0, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        // Restores the image, and raises the background back to full from the
                        // alpha the drag left.
                        mImage.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ANIM_DURATION).start();
                        animateBackground(255, null);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    /**
     * "2/5" under the photos; hidden for a single photo and while a photo is dragged.
     */
    private static class NumberIndicator implements IIndicator {
        private TextView mText;

        @Override
        public void attach(FrameLayout root) {
            mText = new TextView(root.getContext());
            mText.setTextColor(Color.WHITE);
            mText.setTextSize(16);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 32 density-independent pixels above the bottom edge, converted to pixels.
            params.bottomMargin = (int) (32 * root.getResources().getDisplayMetrics().density);
            root.addView(mText, params);
        }

        @Override
        public void onShow(final ViewPager viewPager) {
            // count is captured once and reused by the listener on every page change; with one
            // photo or none, the text stays gone.
            final int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            mText.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            mText.setText((viewPager.getCurrentItem() + 1) + "/" + count);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mText.setText((position + 1) + "/" + count);
                }
            });
        }

        @Override
        public void fingerRelease(boolean isDismiss, boolean isMoveRight) {
            // After a spring-back the text fades back in; after a dismiss it stays hidden while
            // the viewer closes.
            if (!isDismiss) {
                mText.animate().alpha(1).setDuration(ANIM_DURATION).start();
            }
        }

        @Override
        public void move(float x, float y) {
            mText.setAlpha(0);
        }
    }

    /**
     * A spinner in the middle of each page while its photo loads.
     */
    private static class BarProgress implements IProgress {
        /**
         * Spinners keyed by page position; attaching again for a position replaces the earlier
         * entry.
         */
        private SparseArray<ProgressBar> mBars = new SparseArray<>();

        @Override
        public void onStart(int position) {
            setVisible(position, true);
        }

        /**
         * Progress values are ignored, so the spinner only shows or hides.
         */
        @Override
        public void onProgress(int position, int progress) {
        }

        @Override
        public void onFinish(int position) {
            setVisible(position, false);
        }

        @Override
        public void onFailed(int position) {
            setVisible(position, false);
        }

        @Override
        public void attach(int position, FrameLayout frameLayout) {
            ProgressBar bar = new ProgressBar(frameLayout.getContext());
            frameLayout.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mBars.put(position, bar);
        }

        @Override
        public View getProgressView(int position) {
            return mBars.get(position);
        }

        private void setVisible(int position, boolean visible) {
            // A position with no attached spinner is ignored, so callbacks for a page that was
            // never built do nothing.
            View bar = getProgressView(position);
            if (bar != null) {
                bar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
