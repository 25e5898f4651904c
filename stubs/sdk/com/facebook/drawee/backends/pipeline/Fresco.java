// Stand-in for Fresco's entry point: initialize accepts the config; images are loaded by Glide.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private Fresco() {
    }

    /**
     * Empty here, unlike Fresco, which sets up its image pipeline.
     */
    public static void initialize(Context context, ImagePipelineConfig config) {
    }
}
