// Stand-in for the cashier library: the single cashier answers unpaid (onError on the main thread)
// unless a test's own call (answerPaidOnce) supplies the order; the multi cashier opens nothing.
package com.pay.paytypelibrary.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayUtil {

    private static OrderInfo sNextPaid;

    private PayUtil() {
    }

    /** Test hook: the next CashierPaySingle answers paid with this order. */
    public static synchronized void answerPaidOnce(OrderInfo orderInfo) {
        sNextPaid = orderInfo;
    }

    public static void CashierPaySingle(Activity activity, String orderJson, final OnPayResultListener listener) {
        final OrderInfo paid;
        synchronized (PayUtil.class) {
            paid = sNextPaid;
            sNextPaid = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (paid != null) {
                    listener.onSuccess(paid);
                } else {
                    listener.onError("unpaid");
                }
            }
        });
    }

    public static void CashierPayMulti(Activity activity, String orderJson) {
    }
}
