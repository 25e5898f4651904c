/*
 * A read-only pair of strings, card_account and card_name, for one account.
 */
package com.draraVex.chat.model.settings;

public class AccountBean {
    private String card_account;
    private String card_name;

    public String getCard_account() {
        return card_account;
    }

    public String getCard_name() {
        return card_name;
    }
}
