/*
 * Holds one string code in a public field that the constructor sets.
 */
package com.draraVex.chat.controller.eventBus;

public class WeChatLoginEvent {

    /**
     * Public and not final, so any holder can read or reassign it directly.
     */
    public String code;

    /**
     * @param code 微信登录回调的code
     */
    public WeChatLoginEvent(String code) {
        this.code = code;
    }
}
