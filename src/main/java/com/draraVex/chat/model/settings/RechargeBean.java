/*
 * One recharge option: an id, the price as a string and the amount as an int.
 */
package com.draraVex.chat.model.settings;

public class RechargeBean {
    private String price;
    private int id;
    private int amount;

    public String getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
