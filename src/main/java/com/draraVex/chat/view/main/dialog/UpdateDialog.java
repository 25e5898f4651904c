/*
 * Shows a centered update prompt with release notes, an optional version label and a confirm
 * button that turns into a progress bar. setInfo must be called before the dialog is first shown,
 * because initView reads the notes and version once, in onCreate. setProgress, setFinishShow and
 * setFinishHide use views found in onCreate, so they work only after the dialog has been shown.
 * The caller starts the download in the listener's onConfirm and then drives the bar through
 * setProgress.
 */
package com.draraVex.chat.view.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draraVex.chat.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mDownloadInfo;
    private TextView mTv_code;
    private Button mDownloadConfirmButton;
    private ProgressBar mDownloadProgress;
    private ImageView mIvFinishDialog;
    private DownloadConfirmListener mConfirmListener;

    private String mContent;
    private String mVersion;

    public void setConfirmListener(DownloadConfirmListener infoWarningListener) {
        this.mConfirmListener = infoWarningListener;
    }

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    public UpdateDialog(Context context, int theme) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downloader);
        initView();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void initView() {
        mDownloadInfo = findViewById(R.id.downloader_update_info);
        mDownloadConfirmButton = findViewById(R.id.downloader_update_confirm);
        mDownloadProgress = findViewById(R.id.downloader_update_progress);
        mIvFinishDialog = findViewById(R.id.iv_finish_dialog);
        mTv_code = findViewById(R.id.tv_code);
        mDownloadConfirmButton.setOnClickListener(this);
        mIvFinishDialog.setOnClickListener(this);
        mDownloadInfo.setText(mContent);
        // A version such as "2.1" is shown as "版本2.1". A null or empty version hides the label
        // with GONE, so it takes no space.
        if(!TextUtils.isEmpty(mVersion)){
            mTv_code.setText("版本" + mVersion);
            mTv_code.setVisibility(View.VISIBLE);
        }else{
            mTv_code.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mDownloadConfirmButton == v) {
            // The button turns into a progress bar at 0 only when a listener is set. Without one,
            // the tap does nothing.
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
                mDownloadConfirmButton.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.VISIBLE);
                mDownloadProgress.setProgress(0);
            }
        } else if (v == mIvFinishDialog) {
            dismiss();
        }
    }

    /**
     * The value is read against the bar's maximum from the layout.
     */
    public void setProgress(int progress) {
        mDownloadProgress.setProgress(progress);
    }
    public void setInfo(String content, String version){
        mContent = content;
        mVersion = version;
    }

    /**
     * Shows or hides the close icon, the only control here that dismisses the dialog.
     */
    public void setFinishShow() {
        mIvFinishDialog.setVisibility(View.VISIBLE);
    }

    public void setFinishHide() {
        mIvFinishDialog.setVisibility(View.GONE);
    }

    public interface DownloadConfirmListener {
        void onConfirm();
    }

}
