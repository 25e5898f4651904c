/*
 * Describes one withdrawal exchange option: an int id, an int money amount and a coin count kept
 * as a string, each behind plain snake_case accessors.
 */
package com.draraVex.chat.model.settings;

public class WithdrawBean {

    private int exchange_id;
    private int money;
    private String coin_num;

    public int getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(int exchange_id) {
        this.exchange_id = exchange_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }

}
