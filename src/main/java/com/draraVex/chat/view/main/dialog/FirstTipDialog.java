/*
 * Shows a centered consent dialog whose notice text makes each listed document title a tappable
 * link to a web page. The text, titles and URLs are parsed from an embedded JSON string in
 * initView, which runs from onCreate after the layout is set. The agree and cancel buttons notify
 * the optional ConfirmListener and then dismiss the dialog. The listener can be set at any time
 * before a button is tapped, because it is read only at click time.
 */
package com.draraVex.chat.view.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draraVex.chat.R;
import com.draraVex.chat.view.main.WebViewActivity;

public class FirstTipDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvContent, tvAgree, tvCancel;
    private FirstTipDialog.ConfirmListener mConfirmListener;

    public void setConfirmListener(FirstTipDialog.ConfirmListener infoWarningListener) {
        this.mConfirmListener = infoWarningListener;
    }

    public FirstTipDialog(Context context, int theme) {
        // Applies the SelectiveDialog style and keeps the context so link taps can start the web
        // page screen.
        super(context, R.style.SelectiveDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById returns views only
        // from the content already set.
        setContentView(R.layout.dialog_first_open);
        initView();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void initView() {
        tvContent = findViewById(R.id.tvContent);
        tvAgree = findViewById(R.id.tvAgree);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        // The JSON holds a "login_alert" object with the notice "content", a "title", and a
        // "message" array of items with a link "title" and "url".
        String json = "{\"login_alert\":{\"content\":\"请您务必审慎阅读，充分理解'服务协议'和'隐私政策'各条款，包括但不限于：为了更好的向你提供服务，我们需要收集你的设备标识，操作日志等信息用于分析/优化应用性能。你可阅读《服务协议》和《隐私政策》了解详细信息。如果你同意，请点击下面同意按钮开始接受我们的服务。\",\"message\":[{\"title\":\"《服务协议》\",\"url\":\"https://app.example/index/about/agreement.html\"},{\"title\":\"《隐私政策》\",\"url\":\"https://app.example/index/about/privacy.html\"}],\"title\":\"服务协议和隐私政策\"}}";
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("login_alert");
        String content = jsonObject.getString("content");
        SpannableString spannableString = new SpannableString(content);
        // The "message" array is read back as a string and parsed again into a JSONArray, so each
        // item can be read with getJSONObject.
        final JSONArray messageArray = JSON.parseArray(jsonObject.getString("message"));
        int size = messageArray.size();
        for (int i = 0; i < size; i++) {
            final JSONObject msgItem = messageArray.getJSONObject(i);
            final String title = msgItem.getString("title");
            // indexOf finds only the first exact match, so only that occurrence becomes a link. A
            // title missing from the text gives -1 and is skipped. For "《服务协议》" the span covers 6
            // characters from its first match; the plain quoted mention earlier lacks the 《》 marks
            // and does not match.
            final int indexOf = content.indexOf(title);
            if (indexOf >= 0) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Links are drawn in one fixed opaque color with no underline, so they
                        // differ from plain text only by color.
                        ds.setColor(0xFF001418);
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        WebViewActivity.forward(mContext, msgItem.getString("url"), title);
                    }
                }, indexOf, indexOf + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvContent.setText(spannableString);
        // ClickableSpan gets taps only when LinkMovementMethod is set, and a highlight color of 0
        // hides the tap highlight.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(0);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference. Each button dismisses the dialog whether or not a
        // listener is set.
        if (tvAgree == v) {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
            dismiss();
        } else if (v == tvCancel) {
            if (mConfirmListener != null) {
                mConfirmListener.onCancel();
            }
            dismiss();
        }
    }

    public interface ConfirmListener {

        void onConfirm();

        void onCancel();
    }

}
