/*
 * Holds a coin count and a DialogGiftBean list. Nothing here assigns them, so the list may be
 * null.
 */
package com.galtafen.uikit.dialog;

import java.util.List;

public class GiftListBean {
    private int coin;
    private List<DialogGiftBean> gift_list;

    public int getCoin() {
        return coin;
    }

    public List<DialogGiftBean> getGift_list() {
        return gift_list;
    }
}
