// Stand-in for Alipay's PayTask: payV2 answers unpaid (status 6001, cancelled), unless a test's own
// call (answerPaidOnce) made the next payment answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean sPayNext;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 answers paid. */
    public static synchronized void answerPaidOnce() {
        sPayNext = true;
    }

    /**
     * Ignores orderInfo and returns at once, whereas Alipay's payV2 blocks while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = sPayNext;
            sPayNext = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }
}
