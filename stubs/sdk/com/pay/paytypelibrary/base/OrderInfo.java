// Stand-in for the cashier library's OrderInfo: what a paid order returns for the mini-program pay.
package com.pay.paytypelibrary.base;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private final String wxAppId;
    private final String ghOriId;
    private final String pathUrl;
    private final String tokenId;
    private final String miniProgramType;

    public OrderInfo(String wxAppId, String ghOriId, String pathUrl, String tokenId, String miniProgramType) {
        this.wxAppId = wxAppId;
        this.ghOriId = ghOriId;
        this.pathUrl = pathUrl;
        this.tokenId = tokenId;
        this.miniProgramType = miniProgramType;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getGhOriId() {
        return ghOriId;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }
}
