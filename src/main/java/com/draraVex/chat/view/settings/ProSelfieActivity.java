/*
 * Shows the captured selfie beside the example, using the path, URL and action type passed in by
 * PreSelfieActivity. The redo button reopens the camera, and getUserImg then replaces both the
 * preview and mPath. The confirm button sends the current mPath through a chain: compress on a
 * worker thread, upload on the UI thread, then submit the uploaded URL with the action type for
 * checking. Success sets RESULT_OK and finishes, which PreSelfieActivity treats as submitted. The
 * progress dialog opened on confirm is shared state that each upload and check callback dismisses.
 */
package com.draraVex.chat.view.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.controller.settings.manager.UserAvatarManager;
import com.draraVex.chat.model.dynamics.UploadImageBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class ProSelfieActivity extends BaseActivity implements View.OnClickListener,UserAvatarManager.UserImgListener {
    private SimpleDraweeView mExampleView;
    private SimpleDraweeView mPhotoView;
    private Button mRedo;
    private Button mConfirmButton;

    /**
     * Created when confirm is tapped; both upload failure paths and all three check callbacks
     * dismiss it.
     */
    private ProgressDialog mProgressDialog;
    private UserAvatarManager mManager;
    private String mExampleUrl;
    private String mPath;
    private int mActionType;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_verify_photo_upload);
        setDefaultTitle();
        setTitleName("自拍认证");
        mExampleUrl = getIntent().getStringExtra("exampleUrl");
        mPath = getIntent().getStringExtra("path");
        // Falls back to 2 when the caller passed no action type.
        mActionType = getIntent().getIntExtra("actionType",2);
        initView();
    }

    private void initView() {
        mExampleView = (SimpleDraweeView) findViewById(R.id.verify_photo_upload_example);
        mPhotoView = (SimpleDraweeView) findViewById(R.id.verify_photo_upload_mine);
        mRedo = (Button) findViewById(R.id.verify_photo_redo);
        mConfirmButton = (Button) findViewById(R.id.verify_photo_upload);
        mRedo.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mExampleView.setImageURI(mExampleUrl);
        mPhotoView.setImageURI("file://"+mPath);
    }

    @Override
    public void onClick(View v) {
        if(v==mRedo){
            mManager = new UserAvatarManager(ProSelfieActivity.this);
            mManager.startCamera();
        }else if(v==mConfirmButton){
            if(TextUtils.isEmpty(mPath))return;
            // Indeterminate and not cancelable, so the user cannot dismiss it while the upload
            // chain runs.
            mProgressDialog = ProgressDialog.show(ProSelfieActivity.this, "请等待...", "图片正在上传中...", true, false);
            // Compression is kept off the main thread; its result is posted back with
            // runOnUiThread because the upload and its callbacks touch views and the dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //压缩图片
                    final String newPath = ImageUtils.compressImage(ProSelfieActivity.this, mPath, 400, false);
                    // An empty result from compression posts nothing, so no upload starts.
                    if(!TextUtils.isEmpty(newPath)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImage(newPath);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 上传照片
     */
    public void uploadImage(String path) {
        // One file is sent, under the form part name "file", with "audit" passed as the upload's
        // category argument.
        UploadFile[] files = new UploadFile[1];
        File file = new File(path);
        files[0] = new UploadFile("file", file);
        DynamicsManager.uploadImage(ProSelfieActivity.this, files, "audit", false, new HttpUiCallBack<List<UploadImageBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<UploadImageBean> list) {
                // Only the first returned bean is read, and its server URL, not the local path, is
                // what gets checked.
                check(list.get(0).getUrl());
            }

            @Override
            public void onFailure(BaseActivity activity, String error) {
                MaleToast.showMessage(activity, error);
                mProgressDialog.dismiss();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
                mProgressDialog.dismiss();
            }
        });
    }

    public void check(String path) {
        // The action type received from PreSelfieActivity is sent together with the uploaded URL.
        SettingManager.checkSelfie(ProSelfieActivity.this, mActionType, path,new HttpUiCallBack<Boolean>() {
            @Override
            public void onSuccess(BaseActivity activity, Boolean o) {
                mProgressDialog.dismiss();
                // RESULT_OK makes PreSelfieActivity set its own result and finish.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String error) {
                MaleToast.showMessage(activity, error);
                mProgressDialog.dismiss();
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(activity, "请重试");
                mProgressDialog.dismiss();
            }
        });
    }


    @Override
    public void getUserImg(String path) {
        // An empty path from the camera is ignored, so the previous photo and mPath remain the
        // ones uploaded.
        if (!TextUtils.isEmpty(path)) {
            mPhotoView.setImageURI("file://"+path);
            mPath = path;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mManager exists only after redo is tapped; before that, results are not forwarded.
        if (mManager != null) {
            mManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
