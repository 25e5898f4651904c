// Stand-in for the NetEase NIM SDK: handler of vendor push taps. No vendor push arrives offline, so it has no methods.
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}
