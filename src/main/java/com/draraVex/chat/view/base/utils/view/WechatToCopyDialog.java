/*
 * Shows a centered dialog with a link text. Its button copies that text with a notice line, opens
 * WeChat when it is installed, notifies the caller and closes the dialog. setData stores the text
 * and can be called before or after the dialog is created: initView applies the stored value, and
 * later calls update the view directly.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;

public class WechatToCopyDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private TextView mTv_title2;
    private Button mBt_guard;
    /**
     * Text given to setData, shown in mTv_title2 and appended to the copied notice.
     */
    private String copy;
    private OnCLickCopy mOnCLickCopy;

    public WechatToCopyDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public WechatToCopyDialog(@NonNull Context context, int themeResId) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
    }

    protected WechatToCopyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat_copy);
        initView();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);//中
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        mTv_title2 = (TextView) findViewById(R.id.tv_title2);
        mBt_guard = (Button) findViewById(R.id.bt_guard);
        mTv_title2.setText(copy);
        mBt_guard.setOnClickListener(this);
    }
    public void setData(String copys){
        copy=copys;
        // mTv_title2 is null until onCreate runs initView, which then shows the stored text.
        if (mTv_title2!=null){
            mTv_title2.setText(copy);
        }
    }


    @Override
    public void onClick(View v) {
        if (v==mBt_guard){
            ClipboardManager add = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is a fixed instruction line telling the user to open the link in a phone
            // browser rather than in WeChat, followed by a newline and then the stored text.
            ClipData mClipData = ClipData.newPlainText(null, "注意：请复制下面链接后，用手机浏览器打开！微信中直接打开无法下载\n"+copy);
            add.setPrimaryClip(mClipData);
            MaleToast.showMessage(mContext, "链接复制成功，快去微信粘贴发送吧！");
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // WeChat may not be installed
            if (intent != null) {
                mContext.startActivity(intent);
            }
            // The caller is notified before dismiss, whether or not WeChat was launched.
            if (mOnCLickCopy!=null){
                mOnCLickCopy.onClickCopy();
            }
            dismiss();
        }

    }

    public void setOnCLickCopy(OnCLickCopy onCLickCopy) {
        mOnCLickCopy = onCLickCopy;
    }

    public interface OnCLickCopy{
        void onClickCopy();
    }
}
