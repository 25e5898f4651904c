/*
 * Static entry points that return a Crop bound to whichever host will receive the activity
 * results: an Activity, a support-library Fragment or a platform Fragment.
 */
package com.galtafen.uikit.crop;

import android.app.Activity;

public class CropFactory {

    public static Crop newCrop(Activity activity) {
        return new CropImpl(activity);
    }

    public static Crop newCrop(android.support.v4.app.Fragment fragment) {
        return new CropImpl(fragment);
    }

    public static Crop newCrop(android.app.Fragment fragment) {
        return new CropImpl(fragment);
    }
}
