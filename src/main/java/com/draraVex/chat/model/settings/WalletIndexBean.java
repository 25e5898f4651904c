/*
 * Wraps a single WalletDataBean under the account field, with a plain getter and setter.
 */
package com.draraVex.chat.model.settings;

//我的钱包
public class WalletIndexBean {
    private WalletDataBean account;

    public WalletDataBean getAccount() {
        return account;
    }

    public void setAccount(WalletDataBean account) {
        this.account = account;
    }
}
