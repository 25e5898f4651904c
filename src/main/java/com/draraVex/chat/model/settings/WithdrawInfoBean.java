/*
 * Gathers what a withdrawal screen needs: the available and income money as strings, int minimum
 * and maximum limits, and a rule string. For each of three channels, named alipay, wechat and yhk,
 * it holds an account, a status and a withdrawal text, plus a list of WithdrawBean options. Every
 * accessor only stores or returns its field, so no limit or status check happens here; toString
 * dumps every field, the list included.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

//可提现金额
public class WithdrawInfoBean {
    private String money;
    private String income_money;
    /**
     * The limits are ints while money and income_money are strings, so comparing an amount against
     * them needs parsing first; unset limits read as 0.
     */
    private int min_money;
    private int max_money;
    /**
     * There are account fields for all three channels, but card name fields only for wechat and
     * yhk; alipay has no card name field.
     */
    private String alipay_account;
    private String wechat_account;
    private String yhk_account;
    private String wechat_card_name;
    private String yhk_card_name;
    /**
     * Each channel has its own int status, which this class never interprets; an unset status
     * reads as 0.
     */
    private int alipay_status;
    private int wechat_status;
    private int yhk_status;

    private String rule;
    /**
     * These per-channel withdrawal strings sit beside the single rule string, and their accessors
     * pass them through unchanged.
     */
    private String alipay_withdrawal;
    private String wechat_withdrawal;
    private String yhk_withdrawal;

    /**
     * Unlike the other fields this one is package-private and never initialized, so getList
     * returns null until setList is called.
     */
    List<WithdrawBean> list;

    public String getYhk_account() {
        return yhk_account;
    }

    public void setYhk_account(String yhk_account) {
        this.yhk_account = yhk_account;
    }

    public String getYhk_card_name() {
        return yhk_card_name;
    }

    public void setYhk_card_name(String yhk_card_name) {
        this.yhk_card_name = yhk_card_name;
    }

    public int getWechat_status() {
        return wechat_status;
    }

    public void setWechat_status(int wechat_status) {
        this.wechat_status = wechat_status;
    }

    public int getYhk_status() {
        return yhk_status;
    }

    public void setYhk_status(int yhk_status) {
        this.yhk_status = yhk_status;
    }

    public String getYhk_withdrawal() {
        return yhk_withdrawal;
    }

    public void setYhk_withdrawal(String yhk_withdrawal) {
        this.yhk_withdrawal = yhk_withdrawal;
    }

    public String getAlipay_withdrawal() {
        return alipay_withdrawal;
    }

    public void setAlipay_withdrawal(String alipay_withdrawal) {
        this.alipay_withdrawal = alipay_withdrawal;
    }

    public String getWechat_withdrawal() {
        return wechat_withdrawal;
    }

    public void setWechat_withdrawal(String wechat_withdrawal) {
        this.wechat_withdrawal = wechat_withdrawal;
    }

    public String getWechat_card_name() {
        return wechat_card_name;
    }

    public void setWechat_card_name(String wechat_card_name) {
        this.wechat_card_name = wechat_card_name;
    }

    public String getWechat_account() {
        return wechat_account;
    }

    public void setWechat_account(String wechat_account) {
        this.wechat_account = wechat_account;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public List<WithdrawBean> getList() {
        return list;
    }

    public void setList(List<WithdrawBean> list) {
        this.list = list;
    }

    public int getMin_money() {
        return min_money;
    }

    public void setMin_money(int min_money) {
        this.min_money = min_money;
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

    public int getMax_money() {
        return max_money;
    }

    public void setMax_money(int max_money) {
        this.max_money = max_money;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public int getAlipay_status() {
        return alipay_status;
    }

    public void setAlipay_status(int alipay_status) {
        this.alipay_status = alipay_status;
    }

    /**
     * Wraps string fields in single quotes and prints ints bare; a null field prints as null. The
     * list prints through its own toString, and each WithdrawBean in it shows Object's default
     * form because that class has no toString of its own.
     */
    @Override
    public String toString() {
        return "WithdrawInfoBean{" +
                "money='" + money + '\'' +
                ", income_money='" + income_money + '\'' +
                ", min_money=" + min_money +
                ", max_money=" + max_money +
                ", alipay_account='" + alipay_account + '\'' +
                ", wechat_account='" + wechat_account + '\'' +
                ", yhk_account='" + yhk_account + '\'' +
                ", wechat_card_name='" + wechat_card_name + '\'' +
                ", yhk_card_name='" + yhk_card_name + '\'' +
                ", alipay_status=" + alipay_status +
                ", wechat_status=" + wechat_status +
                ", yhk_status=" + yhk_status +
                ", rule='" + rule + '\'' +
                ", alipay_withdrawal='" + alipay_withdrawal + '\'' +
                ", wechat_withdrawal='" + wechat_withdrawal + '\'' +
                ", yhk_withdrawal='" + yhk_withdrawal + '\'' +
                ", list=" + list +
                '}';
    }
}
