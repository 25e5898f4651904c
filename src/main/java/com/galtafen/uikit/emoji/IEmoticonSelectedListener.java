/*
 * Callback for picker taps: an emoji key or delete key, or a named sticker.
 */
package com.galtafen.uikit.emoji;

public interface IEmoticonSelectedListener {

    /**
     * @param key the emoji's text key, or "/DEL" for the delete key
     */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
