/*
 * Builder that collects a mode and a limit and turns them into extras for
 * MultiImageSelectorActivity. The chain must end with start(), which launches the activity for a
 * result under the caller's request code.
 */
package com.galtafen.uikit.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the image picker for a result. The result carries the chosen absolute file paths as the
 * String ArrayList extra "select_result" (one path in single mode).
 */
public class MultiImageSelector {

    /**
     * Defaults used when single() or count() are not called: multi mode with at most 9 images.
     */
    private boolean mMulti = true;
    private int mMaxCount = 9;

    /**
     * Instances come only from create().
     */
    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector single() {
        mMulti = false;
        return this;
    }

    public MultiImageSelector multi() {
        mMulti = true;
        return this;
    }

    /**
     * Most images the user may choose in multi mode.
     */
    public MultiImageSelector count(int count) {
        // Passed to the activity unchanged; the activity clamps it to zero only when displaying
        // it.
        mMaxCount = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // Mode is sent as the activity's int constants, not as a boolean.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                mMulti ? MultiImageSelectorActivity.MODE_MULTI : MultiImageSelectorActivity.MODE_SINGLE);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
