/*
 * Implements Crop by launching CropActivity either to pick a picture (start with no argument) or
 * to crop a given Uri, then maps the result to a file path. The constructor used decides which
 * component launches the request and receives the result: a framework fragment takes precedence
 * over a support fragment, which takes precedence over the activity. Both launches share the same
 * square-aspect extras and cache output file. onActivityResult accepts either request code and
 * passes a path or null to the CropCallback.
 */
package com.galtafen.uikit.crop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.galtafen.uikit.crop.app.CropActivity;

import java.io.File;
import java.io.IOException;

public class CropImpl implements Crop {
    private static final int SELECT_PICTURE = 6019;
    private static final int CROP_PICTURE = 6020;
    private Activity mActivity;
    private Fragment mFragment;
    private android.support.v4.app.Fragment mSupportFragment;

    public CropImpl(Activity activity) {
        mActivity = activity;
    }

    public CropImpl(android.support.v4.app.Fragment fragment) {
        this.mSupportFragment = fragment;
        // getActivity returns null before the fragment is attached, and mActivity is needed later
        // for the intent and the cache directories, so pass an attached fragment.
        mActivity = fragment.getActivity();
    }
    public CropImpl(Fragment fragment) {
        this.mFragment = fragment;
        mActivity = fragment.getActivity();
    }


    /**
     * Launched under SELECT_PICTURE with no data Uri, unlike start(Uri), which uses CROP_PICTURE.
     */
    @Override
    public void start() {
        Intent intent = new Intent(mActivity, CropActivity.class);
        setIntentExtra(intent);
        if(mFragment!= null){
            mFragment.startActivityForResult(intent,SELECT_PICTURE);
        }else if (null != mSupportFragment){
            mSupportFragment.startActivityForResult(intent,SELECT_PICTURE);
        }else{
            mActivity.startActivityForResult(intent,SELECT_PICTURE);
        }

    }

    private void setIntentExtra(Intent intent) {
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("return-data", false);
        File file = newImgFile();
        // newImgFile returns null when the temp file cannot be made, so a millisecond-stamped name
        // in internal cache is used instead; only the path is built.
        file = file != null ? file : new File(mActivity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); // 图片输出地址
    }

    @Override
    public void start(Uri sourceUri) {
        // The crop action and source Uri go in as action and data, but the explicit CropActivity
        // class decides the target, so no other app is chosen.
        Intent intent = new Intent("com.android.camera.action.CROP",sourceUri,mActivity,CropActivity.class);
        setIntentExtra(intent);
        if(mFragment!= null){
            mFragment.startActivityForResult(intent,CROP_PICTURE);
        }else if (null != mSupportFragment){
            mSupportFragment.startActivityForResult(intent,CROP_PICTURE);
        }else{
            mActivity.startActivityForResult(intent,CROP_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CropCallback cropCallback) {
        // Other request codes return without any callback, which leaves them to the caller's other
        // handlers.
        if(requestCode != CROP_PICTURE && requestCode != SELECT_PICTURE) return;
        // A cancelled or failed request is reported as a null path, the same as a missing data
        // intent.
        if(resultCode != Activity.RESULT_OK){
            cropCallback.OnReceiveBitmap(null);
            return;
        }
        if(data == null){
            cropCallback.OnReceiveBitmap(null);
        }else{
            // The path comes from the result intent's data Uri rather than from the EXTRA_OUTPUT
            // file set when launching.
            cropCallback.OnReceiveBitmap(data.getData().getPath());
        }
    }

    private File newImgFile() {
        File file = null;
        try {
            file = File.createTempFile("temp", ".jpg", mActivity.getExternalCacheDir());
        } catch (IOException e) {
            // fall back to a cache file in setIntentExtra
        }
        return file;
    }
}
