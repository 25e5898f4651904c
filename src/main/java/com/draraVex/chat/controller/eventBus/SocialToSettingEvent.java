/*
 * Carries one int type, set by the constructor and exposed only through a getter.
 */
package com.draraVex.chat.controller.eventBus;

public class SocialToSettingEvent {

    private int type;

    public SocialToSettingEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
