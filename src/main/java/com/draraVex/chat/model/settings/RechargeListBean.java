/*
 * Holds a recharge screen's data: three int flags that switch payment methods on or off, a list of
 * RechargeBean options, two money strings and two coin counts.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class RechargeListBean {
    /**
     * An unset flag reads 0, the same as the off value, so a missing field can't be told apart
     * from a method that is switched off.
     */
    private int has_h5_payment_pay; // h5支付是否打开 0没开 1已打开
    private int has_wechat_pay; // 微信支付是否打开0没开1已打开
    private int has_alipay_pay; // 支付宝支付是否打开0没开1已打开
    private List<RechargeBean> list;
    /**
     * Money values are strings while coin values are ints, so money must be parsed before it can
     * be combined with the coin counts in any arithmetic.
     */
    private String money;
    private String income_money;
    private int coin;
    private int income_coin;

    public int getHas_h5_payment_pay() {
        return has_h5_payment_pay;
    }

    public void setHas_h5_payment_pay(int has_h5_payment_pay) {
        this.has_h5_payment_pay = has_h5_payment_pay;
    }

    public int getHas_wechat_pay() {
        return has_wechat_pay;
    }

    public void setHas_wechat_pay(int has_wechat_pay) {
        this.has_wechat_pay = has_wechat_pay;
    }

    public int getHas_alipay_pay() {
        return has_alipay_pay;
    }

    public void setHas_alipay_pay(int has_alipay_pay) {
        this.has_alipay_pay = has_alipay_pay;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIncome_money() {
        return income_money;
    }

    public void setIncome_money(String income_money) {
        this.income_money = income_money;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getIncome_coin() {
        return income_coin;
    }

    public void setIncome_coin(int income_coin) {
        this.income_coin = income_coin;
    }

    public List<RechargeBean> getList() {
        return list;
    }

    public void setList(List<RechargeBean> list) {
        this.list = list;
    }
}
