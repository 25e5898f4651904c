/*
 * Declares no fields or methods, so an instance carries no data at all.
 */
package com.draraVex.chat.model.wechat.bean;

public class WeChatUserInfo {
}
