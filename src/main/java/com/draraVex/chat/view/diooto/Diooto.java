/*
 * Collects the photo viewer's settings in a fluent chain and hands them to DiootoActivity. Each
 * setter writes into one DiootoConfig. views() turns source views into on-screen rectangles at the
 * moment it is called, so it must run while those views are laid out. The RecyclerView form reads
 * the header size, so position() must come first. start() publishes the config and listener
 * through static fields that the activity reads in onCreate and clears in onDestroy, then launches
 * it without a system transition.
 */
package com.draraVex.chat.view.diooto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draraVex.chat.view.diooto.config.DiootoConfig;

import me.panpf.sketch.SketchImageView;

/**
 * Builder of the full-screen photo viewer: urls, the page to open, the source views the pages
 * open from and close to, then start().
 */
public class Diooto {

    /**
     * The viewer being started; read by DiootoActivity. Held statically because the listener
     * cannot go into an Intent.
     */
    static DiootoConfig sConfig;
    static OnLoadPhotoBeforeShowBigImageListener sListener;

    private Context mContext;
    private DiootoConfig mConfig = new DiootoConfig();
    private OnLoadPhotoBeforeShowBigImageListener mListener;

    /**
     * Called for each page's image view before its image is loaded.
     */
    public interface OnLoadPhotoBeforeShowBigImageListener {
        void loadView(SketchImageView sketchImageView, int position);
    }

    public Diooto(Context context) {
        mContext = context;
    }

    public Diooto urls(String[] urls) {
        mConfig.setImageUrls(urls);
        return this;
    }

    public Diooto type(int type) {
        mConfig.setType(type);
        return this;
    }

    public Diooto immersive(boolean immersive) {
        mConfig.setImmersive(immersive);
        return this;
    }

    public Diooto position(int position, int headerSize) {
        mConfig.setPosition(position);
        mConfig.setHeaderSize(headerSize);
        return this;
    }

    /**
     * The source view of each image, index-aligned with the urls; entries may be null.
     */
    public Diooto views(View[] views) {
        Rect[] bounds = new Rect[views == null ? 0 : views.length];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = boundsOf(views[i]);
        }
        mConfig.setSourceBounds(bounds);
        return this;
    }

    /**
     * The source views are the views with the given id in the list's first count rows after the
     * header (call position() first).
     */
    public Diooto views(RecyclerView recyclerView, @IdRes int imageViewId, int count) {
        // A negative count gives an empty array; with no list or no layout manager every entry
        // stays null, so the viewer falls back to a fade.
        Rect[] bounds = new Rect[Math.max(0, count)];
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        for (int i = 0; i < bounds.length && layoutManager != null; i++) {
            // Only rows currently laid out are found, so scrolled-off rows give null bounds;
            // example: headerSize 1 and i 0 read adapter position 1.
            View item = layoutManager.findViewByPosition(i + mConfig.getHeaderSize());
            bounds[i] = boundsOf(item == null ? null : item.findViewById(imageViewId));
        }
        mConfig.setSourceBounds(bounds);
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        // With no urls there is nothing to page through: the static fields keep their old values
        // and no activity starts.
        if (mConfig.getImageUrls().length == 0) {
            return;
        }
        // Set before starting because the activity reads them in its onCreate; a later start()
        // overwrites them.
        sConfig = mConfig;
        sListener = mListener;
        Intent intent = new Intent(mContext, DiootoActivity.class);
        // A non-Activity context, such as the application, needs a new task to start an activity.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        // Turns off the system transition so the viewer's own grow-from-source animation is the
        // only one.
        if (mContext instanceof android.app.Activity) {
            ((android.app.Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    private static Rect boundsOf(View view) {
        // Unmeasured or zero-sized views give null, which the viewer treats as unknown bounds and
        // answers with a fade instead of a zoom.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates, so the activity can compare them with its own pager's screen
        // location.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
