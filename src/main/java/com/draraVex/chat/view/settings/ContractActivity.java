/*
 * Shows the contract page from ConstUrl.CONTRACT_URL in a WebView with JavaScript on, plus an
 * agree button. An agree extra of 1 hides the button. Otherwise a tap calls
 * SettingManager.agreeContract, and on success the screen sets RESULT_OK, shows a toast and
 * finishes; failures leave the page open with no message.
 */
package com.draraVex.chat.view.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;

public class ContractActivity extends BaseActivity implements View.OnClickListener {
    private WebView mContractWebView;
    private Button mAgreeButton;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);

        setContentView(R.layout.activity_anchor_contract);

        initView();
    }

    private void initView() {
        // A missing extra defaults to 0, so the button shows unless the caller passes exactly 1.
        int agree = getIntent().getIntExtra("agree",0);
        mContractWebView = (WebView)findViewById(R.id.anchor_contract_webview);
        mAgreeButton = (Button)findViewById(R.id.anchor_contract_agree_button);
        /**
         * if agree 已经同意，按钮不显示 不能点击
         */
        if(1 == agree){
            mAgreeButton.setVisibility(View.GONE);
        }else{
            mAgreeButton.setVisibility(View.VISIBLE);
        }
        mAgreeButton.setOnClickListener(this);

        initWebView();

    }

    private void initWebView() {
        WebSettings settings = mContractWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        Log.i("webview", "当前的url为：" + ConstUrl.CONTRACT_URL);

        // Returning false keeps links loading inside this WebView instead of handing them to
        // another app; this overload is called on API 24 and later.
        mContractWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        mContractWebView.loadUrl(ConstUrl.CONTRACT_URL);
    }

    @Override
    public void onClick(View view) {
        if(mAgreeButton == view){
            agreeContract();
        }
    }

    public void agreeContract() {

        SettingManager.agreeContract(ContractActivity.this, new HttpUiCallBack<Boolean>() {
            @Override
            public void onSuccess(BaseActivity context, Boolean result) {
                // The result is set before finish() so the caller receives RESULT_OK.
                ContractActivity.this.setResult(RESULT_OK);
                MaleToast.showMessage(ContractActivity.this, "已同意主播服务协议");

                ContractActivity.this.finish();
            }

            @Override
            public void onFailure(BaseActivity context, String showMsg) {
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
            }
        });
    }
}
