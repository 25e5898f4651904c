/*
 * Invisible screen that WeChat opens to deliver a result. Each incoming intent, the first or a
 * later one, is passed to the WeChat API, which calls back onReq or onResp. onResp posts a login
 * event only for a successful authorization response, then finishes. Every other path also
 * finishes, so the screen never stays open. WXPayEntryActivity reuses this intent handling and
 * replaces only onResp.
 */
package com.draraVex.chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draraVex.chat.controller.eventBus.WeChatLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat's callback screen for login: an approved authorization posts WeChatLoginEvent with its
 * code (LoginActivity signs in with it). Shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            // When handleIntent returns false, no callback is relied on to close the screen, so it
            // closes here.
            if (!mApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeChatLoginEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
