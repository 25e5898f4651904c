/*
 * Carries the payment data for one order in several alternative forms: two strings, an int
 * platform code, a WeChatPayInfoBean and an OrderBean.
 */
package com.draraVex.chat.model.settings;

public class PayBean {
    private String pay_info;    //ali
    /**
     * Starts as an empty string rather than null, so isEmpty() works without a null check unless
     * the setter is passed null.
     */
    private String h5_pay_info = ""; //H5
    private int platform_type;  //wechat
    private OrderBean shande_pay_info;// 微信H5

    public String getH5_pay_info() {
        return h5_pay_info;
    }

    public void setH5_pay_info(String h5_pay_info) {
        this.h5_pay_info = h5_pay_info;
    }

    /**
     * getPayinfo and getPay_info both return the same field; only the second one matches the
     * setter's name.
     */
    public String getPayinfo() {
        return pay_info;
    }

    public String getPay_info() {
        return pay_info;
    }

    public int getPlatform_type() {
        return platform_type;
    }

    private WeChatPayInfoBean wxpay_params;

    public WeChatPayInfoBean getWxpay_params() {
        return wxpay_params;
    }

    public void setWxpay_params(WeChatPayInfoBean wxpay_params) {
        this.wxpay_params = wxpay_params;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }

    public void setPlatform_type(int platform_type) {
        this.platform_type = platform_type;
    }

    public OrderBean getShande_pay_info() {
        return shande_pay_info;
    }

    public void setShande_pay_info(OrderBean shande_pay_info) {
        this.shande_pay_info = shande_pay_info;
    }
}
