/*
 * Single-method callback handed to Crop.onActivityResult to receive its outcome.
 */
package com.galtafen.uikit.crop;

public interface CropCallback {

    /**
     * @param path the cropped image file, or null when the crop was cancelled or failed
     */
    void OnReceiveBitmap(String path);
}
