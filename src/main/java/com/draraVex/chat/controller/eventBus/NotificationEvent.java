/*
 * Event-bus payload carrying one incoming call request, built from a custom notification and read
 * back unchanged through its getter.
 */
package com.draraVex.chat.controller.eventBus;

import com.draraVex.chat.model.main.VideoRequestBean;

/**
 * An incoming call request that arrived as a custom notification.
 */
public class NotificationEvent {

    private VideoRequestBean customNotification;

    public NotificationEvent(VideoRequestBean customNotification) {
        this.customNotification = customNotification;
    }

    public VideoRequestBean getCustomNotification() {
        return customNotification;
    }
}
