/*
 * Callback through which inserted mention text, with its position and length, reaches the input
 * box.
 */
package com.draraVex.chat.im.uikit.business.ait;

/**
 * Lets the @ manager insert text into the input box.
 */
public interface AitTextChangeListener {

    void onTextAdd(String content, int start, int length);
}
