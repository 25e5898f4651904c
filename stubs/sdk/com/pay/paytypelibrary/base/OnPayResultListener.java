// Stand-in for the cashier library's OnPayResultListener.
package com.pay.paytypelibrary.base;

public interface OnPayResultListener {

    void onSuccess(OrderInfo orderInfo);

    void onError(String error);
}
