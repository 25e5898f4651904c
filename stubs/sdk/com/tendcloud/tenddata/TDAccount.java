// Stand-in for TalkingData's TDAccount: the account types the app reports.
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType {
        REGISTERED, QQ, SINA_WEIBO, WEIXIN
    }
}
