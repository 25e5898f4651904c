// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.ui.FaceUnityView): the beauty control
// panel, here an empty container.
package com.faceunity.nama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.faceunity.nama.data.FaceUnityDataFactory;

public class FaceUnityView extends LinearLayout {
    public FaceUnityView(Context context) {
        super(context);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the SDK's panel builds its controls from the factory.
     */
    public void bindDataFactory(FaceUnityDataFactory dataFactory) {
    }
}
