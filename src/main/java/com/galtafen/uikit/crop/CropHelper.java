/*
 * Launches CropActivity for an image Uri from an activity or from either fragment type, then reads
 * the result back. start checks WRITE_EXTERNAL_STORAGE first and returns without launching when
 * UiUtils.checkPermission fails. Otherwise it builds an intent with square-aspect extras and a new
 * output file under the cache directory. The result arrives at whichever component started the
 * request, and that component's onActivityResult must pass it to handleResult, which matches it
 * against REQ_CROP.
 */
package com.galtafen.uikit.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.galtafen.uikit.UiUtils;
import com.galtafen.uikit.crop.app.CropActivity;

import java.io.File;
import java.io.IOException;

public class CropHelper {
    private Activity mActivity;

    public CropHelper(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null!");
        }
        mActivity = activity;
    }


    private static final int REQ_CROP = 231;

    public void start(Uri uri) {
        start(null, uri);
    }

    /**
     * fragment is typed as Object so one method accepts both the support and the framework
     * Fragment; any other non-null type throws IllegalArgumentException before anything is
     * launched.
     */
    public void start(final Object fragment, final Uri uri) {

        if (fragment != null && !(fragment instanceof Fragment) && !(fragment instanceof android.app.Fragment)) {
            throw new IllegalArgumentException("if fragment isn't null, fragment must be android.support.v4.app.Fragment or android.app.Fragment! ");
        }

        if (!UiUtils.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // No request is started and no callback is made here, so the caller never receives a
            // result for this attempt.
            return;
        }

        Intent intent = new Intent(mActivity, CropActivity.class);
        intent.setData(uri);
        setIntentExtra(intent);

        if (fragment != null) {
            if (fragment instanceof Fragment) {
                ((Fragment) fragment).startActivityForResult(intent, REQ_CROP);
            } else {
                ((android.app.Fragment) fragment).startActivityForResult(intent, REQ_CROP);
            }
        } else {
            mActivity.startActivityForResult(intent, REQ_CROP);
        }

    }

    private void setIntentExtra(Intent intent) {
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("return-data", false);
        // Each start call creates a new output file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile())); // 图片输出地址
    }

    private File createImageFile() {
        try {
            return File.createTempFile("temp", ".jpg", mActivity.getExternalCacheDir());
        } catch (IOException e) {
            // Fallback when the temp file cannot be created: a millisecond-stamped path in
            // internal cache. Only the path is built here; the file itself is not created.
            return new File(mActivity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        }
    }


    public boolean handleResult(int requestCode, int resultCode, Intent data, CropCallback cropCallback) {
        // Returning false tells the caller that the result belongs to another request and should
        // go to its other handlers.
        if (requestCode != REQ_CROP) return false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The cropped image path is read from the returned data Uri, not from the EXTRA_OUTPUT
            // file chosen at start.
            cropCallback.OnReceiveBitmap(data.getData().getPath());
        }else {
            cropCallback.OnReceiveBitmap(null);
        }
        return true;
    }
}
