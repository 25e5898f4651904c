/*
 * Declares the three outcomes a login attempt can report: an error text, a cancellation, or a
 * WeChatUserInfo result.
 */
package com.draraVex.chat.linstener;

import com.draraVex.chat.model.wechat.bean.WeChatUserInfo;

public interface WeChatLoginCallback {
    void onError(String error);

    void onCancel();

    void onSuccess(WeChatUserInfo weChatUserInfo);
}
