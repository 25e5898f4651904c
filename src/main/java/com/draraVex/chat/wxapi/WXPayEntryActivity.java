/*
 * Payment variant of the WeChat callback screen. It keeps the parent's intent handling and
 * replaces onResp so that only pay responses post a PayEvent, carrying errCode unchanged. Any
 * response closes the screen.
 */
package com.draraVex.chat.wxapi;

import com.draraVex.chat.controller.eventBus.PayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

/**
 * WeChat's callback screen for payment: posts PayEvent with WeChat's error code (0 paid, -2
 * cancelled, else failed) to the recharge and member screens. Shows nothing and closes at once.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayEvent(resp.errCode));
        }
        finish();
    }
}
