/*
 * Holds one wallet account snapshot: money amounts kept as strings, coin counts as ints, and an
 * int status. Its snake_case getters and setters mirror the field names and do no conversion
 * between the two units.
 */
package com.draraVex.chat.model.settings;

//我包数据
public class WalletDataBean {
    /**
     * Amounts here are strings, so any arithmetic on them needs parsing by the caller; the coin
     * fields are ints and read as 0 when unset.
     */
    private String money;
    private String income_money;
    private int coin;
    private int income_coin;
    private String total_buy_money;
    private int total_buy_coin;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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


    public String getTotal_buy_money() {
        return total_buy_money;
    }

    public void setTotal_buy_money(String total_buy_money) {
        this.total_buy_money = total_buy_money;
    }


    public int getTotal_buy_coin() {
        return total_buy_coin;
    }

    public void setTotal_buy_coin(int total_buy_coin) {
        this.total_buy_coin = total_buy_coin;
    }


}
