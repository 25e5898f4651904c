/*
 * Holds the viewer's settings, filled by Diooto and read by DiootoActivity. Both array setters
 * turn null into an empty array, so readers take lengths without null checks. getSourceBounds
 * answers null for any index outside its array, so fewer bounds than urls is allowed and missing
 * ones simply mean no zoom.
 */
package com.draraVex.chat.view.diooto.config;

import android.graphics.Rect;

/**
 * What the photo viewer shows: the image urls, the page to open, whether to hide the status bar,
 * and where on screen each image's source view is (null when unknown), for the open and close
 * animation.
 */
public class DiootoConfig {

    public static final int PHOTO = 1;

    private int type = PHOTO;
    private String[] imageUrls = new String[0];
    private boolean immersive;
    private int position;
    private int headerSize;
    private Rect[] sourceBounds = new Rect[0];

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls == null ? new String[0] : imageUrls;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Rows before the first image in a source list (a header), skipped when finding source views.
     */
    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    /**
     * The source view's bounds on screen for the image at position, or null.
     */
    public Rect getSourceBounds(int position) {
        // Example: with three bounds, position 3 or -1 gives null, the same as a null entry, and
        // the viewer then fades instead of zooming.
        return position >= 0 && position < sourceBounds.length ? sourceBounds[position] : null;
    }

    public void setSourceBounds(Rect[] sourceBounds) {
        this.sourceBounds = sourceBounds == null ? new Rect[0] : sourceBounds;
    }
}
