// Stand-in for the NetEase NIM SDK: result codes handed to RequestCallback.onFailed / RequestCallbackWrapper.onResult.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** The peer has put the sender on its blacklist. Offline only NimStandIn.setSendFailure produces it. */
    public static final int RES_IN_BLACK_LIST = 403;
    public static final int RES_EXCEPTION = 1000;
}
