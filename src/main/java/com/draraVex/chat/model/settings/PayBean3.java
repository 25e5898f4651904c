/*
 * Carries a payment response made of two strings, an int platform code and a nested Wxpay_params.
 * Wxpay_params holds the fields of a WeChat app-pay request: app and partner ids, prepay id,
 * nonce, timestamp, package and sign.
 */
package com.draraVex.chat.model.settings;

public class PayBean3 {

    private String pay_info;

    /**
     * Unlike PayBean's field of the same name, this one starts null, so callers must check for
     * null as well as empty.
     */
    private String h5_pay_info;


    public void setH5_pay_info(String h5_pay_info) {
        this.h5_pay_info = h5_pay_info;
    }

    public String getH5_pay_info() {
        return h5_pay_info;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }

    public String getPay_info() {
        return pay_info;
    }

    private int platform_type;

    public void setPlatform_type(int platform_type) {
        this.platform_type = platform_type;
    }

    public int getPlatform_type() {
        return platform_type;
    }

    private Wxpay_params wxpay_params;

    public void setWxpay_params(Wxpay_params wxpay_params) {
        this.wxpay_params = wxpay_params;
    }

    public Wxpay_params getWxpay_params() {
        return wxpay_params;
    }


    /**
     * A static nested class, so an instance can be created and filled without any enclosing
     * PayBean3 instance.
     */
    public static class Wxpay_params {

        private String appid;

        private String partnerid;

        private String prepayid;

        private String noncestr;

        /**
         * Held as a long, while every other field here is a String, so callers must convert it
         * wherever text is needed.
         */
        private long timestamp;

        /**
         * Named packagex because package is a Java reserved word and cannot be used as an
         * identifier.
         */
        private String packagex;

        /**
         * Stored exactly as received; nothing in this class computes or verifies it.
         */
        private String sign;

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppid() {
            return appid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setPackagex(String packagex) {
            this.packagex = packagex;
        }

        public String getPackagex() {
            return packagex;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign() {
            return sign;
        }

    }
}
