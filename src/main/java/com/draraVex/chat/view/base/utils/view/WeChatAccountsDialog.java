/*
 * Shows a centered dialog with an account id given at construction and copies that id to the
 * clipboard when its button is tapped. initView displays the id after the app name. The copy
 * button writes the id as plain text, shows a toast telling the user to paste it into WeChat, and
 * then closes the dialog.
 */
package com.draraVex.chat.view.base.utils.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 公众号弹框
 */

public class WeChatAccountsDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by the constructors and read by initView and onClick.
     */
    private String weixinId;
    private Context mContext;
    private TextView mTvWinxinId;
    private Button mBtCopy;

    public WeChatAccountsDialog(@NonNull Context context,String weixinId) {
        super(context);
        this.mContext = context;
        this.weixinId=weixinId;
    }

    public WeChatAccountsDialog(@NonNull Context context,String weixinId, int themeResId) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
        this.weixinId=weixinId;
    }

    protected WeChatAccountsDialog(@NonNull Context context,String weixinId, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.SelectiveDialog);
        this.mContext = context;
        this.weixinId=weixinId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat_accounts);
        initView();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);//中
        window.setBackgroundDrawableResource(android.R.color.transparent);
       

    }

    private void initView() {
        mTvWinxinId = (TextView) findViewById(R.id.tv_weixin_id);
        mBtCopy = (Button) findViewById(R.id.bt_copy);
        // The app name and the id are joined with two spaces; only the id itself is copied.
        mTvWinxinId.setText(getContext().getString(R.string.app_name)+"  "+weixinId);
        mBtCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==mBtCopy){
            // String concatenation turns a null id into the text "null".
            copyToClipboard(mContext,""+weixinId);
            MaleToast.showMessage(mContext, "已复制到剪切板,请打开微信粘贴搜索");
            dismiss();
        }

    }
    /**
     * Replaces the primary clip with a plain-text clip labelled "Label"; the given context must
     * provide the clipboard system service.
     */
    public void copyToClipboard(Context context, String data) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label" , data));
    }
}
