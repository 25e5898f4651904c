package com.draraVex.chat.im.uikit.api;

/**
 * Switches of the kit. The app chats one to one only, so @-mentions and read receipts are off.
 */
public class UIKitOptions {

    /**
     * Enables the @ manager in the input panel.
     */
    public boolean aitEnable = false;

    /**
     * Lets @ pick team members (team sessions only).
     */
    public boolean aitTeamMember = false;

    /**
     * Lets @ pick robots.
     */
    public boolean aitIMRobot = false;

    /**
     * Observes and sends read receipts in the message list.
     */
    public boolean shouldHandleReceipt = false;
}
