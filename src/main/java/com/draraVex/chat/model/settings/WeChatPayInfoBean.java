package com.draraVex.chat.model.settings;

/**
 * The same WeChat pay parameters as PayBean3.Wxpay_params.
 */
public class WeChatPayInfoBean extends PayBean3.Wxpay_params {
}
