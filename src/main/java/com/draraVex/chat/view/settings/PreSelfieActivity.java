/*
 * Runs the first step of selfie verification: it fetches a selfie example and audit status from
 * the server and shows the example image. It then enables or locks the confirm button depending on
 * that status. Tapping confirm opens the camera through a UserAvatarManager, and each activity
 * result is forwarded to that manager. A non-empty photo path arriving in getUserImg launches
 * ProSelfieActivity for review, passing along the example URL and action type. When that screen
 * returns, a cancel refetches the status and RESULT_OK finishes this screen with a toast.
 */
package com.draraVex.chat.view.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.controller.settings.manager.UserAvatarManager;
import com.draraVex.chat.model.settings.SelfieExampleBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

public class PreSelfieActivity extends BaseActivity implements View.OnClickListener, UserAvatarManager.UserImgListener {

    private SimpleDraweeView mExampleView;
    private Button mConfirmButton;
    private TextView mAbnormalText;

    private ProgressDialog mProgressDialog;
    private UserAvatarManager mManager;
    private String mExampleUrl;
    private int mActionType;

    /**
     * Request code used to launch ProSelfieActivity, so onActivityResult can tell its result apart
     * from the camera results it also receives.
     */
    public static int REQUEST_SELFIE = 207;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_verify_take_photo_ready);
        setDefaultTitle();
        setTitleName("自拍认证");
        initView();
        // Runs after initView because the success callback writes into the views found there.
        getSelfieExample();
    }

    private void initView() {
        mExampleView = (SimpleDraweeView) findViewById(R.id.verify_photo_upload_example);
        mConfirmButton = (Button) findViewById(R.id.verify_photo_go);
        mAbnormalText = (TextView) findViewById(R.id.verify_abnormal_status);
        mConfirmButton.setOnClickListener(this);
    }

    private void getSelfieExample() {
        SettingManager.getSelfieExample(PreSelfieActivity.this, new HttpUiCallBack<SelfieExampleBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SelfieExampleBean bean) {
                mExampleUrl = "https://oss-bucket.example/" + bean.getAction_image();
                mExampleView.setImageURI(mExampleUrl);
                // Statuses 1 and 2 both lock the button, and any other value re-enables it, which
                // matters when the status is refetched after a cancelled review.
                if (1 == bean.getAudit_status() || 2 == bean.getAudit_status()) {
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setText("已提交");
                } else {
                    mConfirmButton.setEnabled(true);
                }
                // Only status 2 writes the remark; other statuses leave whatever text the view
                // already holds.
                if (2 == bean.getAudit_status()){
                    mAbnormalText.setText(bean.getAudit_remark());
                }
                // Failures and exceptions are ignored, so until a success arrives mActionType
                // stays 0 and mExampleUrl stays null, and those are the values a click forwards to
                // the review screen.
                mActionType = bean.getAction_type();

            }

            @Override
            public void onFailure(BaseActivity activity, String error) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton) {
            // A fresh manager is made per click and kept in the field so onActivityResult can hand
            // it the camera result.
            mManager = new UserAvatarManager(PreSelfieActivity.this);
            mManager.startCamera();
        }
    }

    @Override
    public void getUserImg(String path) {
        // A null or empty path starts nothing, leaving the user on this screen.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, ProSelfieActivity.class);
            intent.putExtra("exampleUrl", mExampleUrl);
            intent.putExtra("path", path);
            intent.putExtra("actionType", mActionType);
            startActivityForResult(intent, REQUEST_SELFIE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the request-code check and for every result; mManager is null until the
        // first click, so nothing is forwarded before then.
        if (mManager != null) {
            mManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_SELFIE) {
            // 0 is RESULT_CANCELED, which the review screen returns when the user leaves without
            // ProSelfieActivity calling setResult, so the status is refetched.
            if (resultCode == 0) {
                getSelfieExample();
            } else if (RESULT_OK == resultCode) {
                // BeAnchorActivity reloads the steps on RESULT_OK.
                setResult(RESULT_OK);
                finish();
                MaleToast.showMessage(PreSelfieActivity.this, "上传完成，请耐心等待审核结果");
            }
        }
    }
}
