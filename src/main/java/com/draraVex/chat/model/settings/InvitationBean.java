/*
 * Invitation data: a list of reward strings, an InvitationTotal, an InvitationShare that holds a
 * share URL, a qrcode string and a usercode. All fields are read-only.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class InvitationBean {
    private List<String> reward;
    private InvitationTotal total;
    private InvitationShare share;
    private String qrcode;
    private String usercode;

    public List<String> getReward() {
        return reward;
    }

    public InvitationTotal getTotal() {
        return total;
    }

    public InvitationShare getShare() {
        return share;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getUsercode() {
        return usercode;
    }
}
