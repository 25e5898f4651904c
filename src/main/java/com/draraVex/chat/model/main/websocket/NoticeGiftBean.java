/*
 * Read-only gift display fields: a name, an icon, and a giftsvga string kept separate from the
 * icon.
 */
package com.draraVex.chat.model.main.websocket;

public class NoticeGiftBean {
    private String giftsvga;
    private String gifticon;
    private String giftname;

    public String getGiftsvga() {
        return giftsvga;
    }

    public String getGifticon() {
        return gifticon;
    }

    public String getGiftname() {
        return giftname;
    }
}
