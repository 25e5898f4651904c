/*
 * Implementations come from CropFactory. A start call only launches the flow, and the result
 * arrives only when the host passes each onActivityResult through, together with a callback.
 */
package com.galtafen.uikit.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * Square image crop started from an Activity or a Fragment. The host passes its activity results
 * to onActivityResult, which reports the cropped file's path.
 */
public interface Crop {

    /**
     * Lets the user pick an image from the gallery first, then crop it.
     */
    void start();

    /**
     * Crops the given image.
     */
    void start(Uri sourceUri);

    void onActivityResult(int requestCode, int resultCode, Intent data, CropCallback cropCallback);
}
