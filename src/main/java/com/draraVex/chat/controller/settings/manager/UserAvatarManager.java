/*
 * Lets the user get an avatar image either from a camera photo or straight from the Crop helper,
 * and hands the cropped result back through UserImgListener. The constructor works out whether the
 * listener is an Activity, a support Fragment or a platform Fragment, records that in flag, and
 * binds mCrop to the same component. The permission-gated launch methods read flag to decide which
 * component starts the camera intent. The host must forward its onActivityResult calls here: a
 * camera result is turned into a Uri and passed to Crop, and Crop's own result comes back as a
 * String through CropCallback.
 */
package com.draraVex.chat.controller.settings.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.galtafen.base.base.ContextHolder;
import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.galtafen.uikit.crop.Crop;
import com.galtafen.uikit.crop.CropCallback;
import com.galtafen.uikit.crop.CropFactory;
import com.draraVex.chat.view.base.utils.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserAvatarManager {
    // 拍照
    private static final int REQUEST_IMAGE_CAPTURE = 101;
    /**
     * Always the same object as mActivity; it is kept separately only to build the action sheet.
     */
    private Context mContext;
    /**
     * Stays 0 when the listener is none of the three supported types; then every switch on it does
     * nothing and mCrop stays null.
     */
    private int flag = 0;
    private Activity mActivity;
    private static final int ACTIVITY_NOT_NULL = 1;
    private static final int SUPPORTFRAGMENT_NOT_NULL = 2;
    private static final int FRAGMENT_NOT_NULL = 3;
    private Fragment mSupportFragment;
    private android.app.Fragment mFragment;
    private static final String ACTION_SHEET_CAMERA = "拍照";
    private static final String ACTION_SHEET_GALLERY = "相册";
    private Crop mCrop;
    private UserImgListener mUserImgListener;
    /**
     * Static, so it is shared by all instances. It is set just before the camera launches and read
     * when the result returns; the shown code never clears it.
     */
    private static Uri sUri;

    /**
     * The checks run in order, Activity first. For the two fragment types the Activity is read
     * once here, so a fragment that is not yet attached leaves mActivity and mContext null.
     */
    public UserAvatarManager(UserImgListener userImgListener) {
        this.mUserImgListener = userImgListener;
        if (userImgListener instanceof Activity) {
            mActivity = (Activity) userImgListener;
            flag = ACTIVITY_NOT_NULL;
            mCrop = CropFactory.newCrop(mActivity);
        } else if (userImgListener instanceof Fragment) {
            mSupportFragment = (Fragment) userImgListener;
            mActivity = mSupportFragment.getActivity();
            flag = SUPPORTFRAGMENT_NOT_NULL;
            mCrop = CropFactory.newCrop(mSupportFragment);
        } else if (userImgListener instanceof android.app.Fragment) {
            mFragment = (android.app.Fragment) userImgListener;
            mActivity = mFragment.getActivity();
            flag = FRAGMENT_NOT_NULL;
            mCrop = CropFactory.newCrop(mFragment);
        }
        mContext = mActivity;

    }

    /**
     * 生成dialog
     */

    public void showSelectDialog() {
        // MyClick maps item 0 ("相机") to the camera flow and any other index to the crop flow.
        DialogInterface.OnClickListener OnClickListener = new MyClick();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity).setItems(new String[]{"相机", "相册"}, OnClickListener);
        AlertDialog alertDialog = builder1.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * The gallery item is added first and the camera item second. Each item calls its flow
     * directly and ignores the index it receives.
     */
    public void showActionSheetDialog() {

        new ActionSheetDialog(mContext).builder()
                .addSheetItem(ACTION_SHEET_GALLERY, ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                whoStartCrop();
                            }
                        }).
                addSheetItem(ACTION_SHEET_CAMERA, ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                whoStartActivityForResult();
                            }
                        }).show();
    }


    /**
     * Goes straight to the camera flow without showing a chooser.
     */
    public void startCamera() {
        whoStartActivityForResult();
    }


    /**
     * 判断是哪一种类型，从而去启动不同的开启图库方法，完成裁剪
     */
    private void whoStartCrop() {
        // Only the granted callback is overridden here, so a denied storage permission starts
        // nothing.
        PermissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AbsPermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                // All three known flag values lead to the same call. The default case covers flag
                // 0, where mCrop was never created.
                switch (flag) {
                    case ACTIVITY_NOT_NULL:
                    case SUPPORTFRAGMENT_NOT_NULL:
                    case FRAGMENT_NOT_NULL:
                        mCrop.start();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 判断是哪一种类型，从而去启动不同的开启相机方法，拍照结果保存到sUri
     */
    private void whoStartActivityForResult() {

        // Both camera and storage access must be granted before the capture intent is built.
        PermissionHelper
                .request(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AbsPermissionResultCallBack() {

                    @Override
                    public void onPermissionGranted() {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

                        int currently = Build.VERSION.SDK_INT;
                        try {
                            if (currently < Build.VERSION_CODES.N) {

                                sUri = Uri.fromFile(createImageFile());
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sUri);
                            } else {
                                ContentValues values = new ContentValues(1);
                                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, createImageFile().getName());
                                // insert can return null. sUri is then null, and onActivityResult
                                // takes the path that reads the thumbnail from the result Intent.
                                sUri = ((ContextHolder.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)));
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sUri);
                            }
                        } catch (IOException e) {

                        }
                        // There is no default case, so with flag 0 the camera is never launched.
                        switch (flag) {
                            case ACTIVITY_NOT_NULL:
                                mActivity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                break;
                            case SUPPORTFRAGMENT_NOT_NULL:
                                mSupportFragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                break;
                            case FRAGMENT_NOT_NULL:
                                mFragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                break;
                        }
                    }
                });


    }


    /**
     * Builds a name like JPEG_<yyyyMMdd_HHmmss>_.jpg under the public Pictures directory. It
     * returns only a File object; nothing is created on disk here. Two captures in the same second
     * get the same name.
     */
    private File createImageFile() throws IOException {
        // 创建一个图像文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        // If Pictures is missing and cannot be created, DCIM is used instead. Whether the DCIM
        // mkdir succeeds is not checked.
        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!storageDir.exists()) {
                    storageDir.mkdir();
                }
            }
        }

        return new File(storageDir.getAbsolutePath(), imageFileName + ".jpg");
    }


    /**
     * Every result is handed to Crop first, whatever its request code. Only after that is the
     * camera request code checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        mCrop.onActivityResult(requestCode, resultCode, data, new CropCallback() {
            @Override
            public void OnReceiveBitmap(String bitmap) {

                if (mUserImgListener != null) {
                    mUserImgListener.getUserImg(bitmap);
                }
            }
        });
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            // A non-null sUri means the photo was written to that Uri, so it is cropped directly.
            if (sUri != null) {
                whoStartCropWithUi(sUri);
            } else {
                if (null == data) {
                    return;
                }
                // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap under the
                // "data" extra.
                Bitmap extra = data.getExtras().get("data") == null ? null : (Bitmap) data.getExtras().get("data");
                // insertImage saves the bitmap to MediaStore and returns its Uri as a string, or
                // null if saving fails.
                String insertImage = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), extra, null, null);
                if (insertImage != null) {
                    whoStartCropWithUi(Uri.parse(insertImage));
                } else {
                    // If saving fails, the code falls back to the plain crop flow, which asks for
                    // storage permission again.
                    whoStartCrop();
                }
            }


        }


    }

    /**
     * Public, so callers can start cropping from any Uri. With flag 0 it does nothing.
     */
    public void whoStartCropWithUi(Uri uri) {
        switch (flag) {
            case ACTIVITY_NOT_NULL:
            case SUPPORTFRAGMENT_NOT_NULL:
            case FRAGMENT_NOT_NULL:
                mCrop.start(uri);
                break;
            default:
                break;
        }
    }

    private class MyClick implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == 0) {
                whoStartActivityForResult();
            } else {
                whoStartCrop();
            }

        }
    }

    /**
     * Receives whatever string Crop delivers; the listener is usually the host component itself.
     */
    public interface UserImgListener {
        void getUserImg(String img);
    }
}
