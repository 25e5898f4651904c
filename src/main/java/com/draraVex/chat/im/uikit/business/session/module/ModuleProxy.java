package com.draraVex.chat.im.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * How the chat panels call back into the screen that hosts them.
 */
public interface ModuleProxy {

    /**
     * Sends a message built by the input panel or an action.
     */
    boolean sendMessage(IMMessage msg);

    /**
     * The input panel opened a sub-panel (emoji, keyboard).
     */
    void onInputPanelExpand();

    /**
     * The message list was touched; sub-panels should close.
     */
    void shouldCollapseInputPanel();

    /**
     * Whether message items may show their long-press menu now.
     */
    boolean isLongClickEnabled();

    /**
     * The footer of a robot message was tapped.
     */
    void onItemFooterClick(IMMessage message);
}
