// Stand-in for Fresco's ImagePipelineConfig: a builder that accepts the options the app sets.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

    private ImagePipelineConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        /**
         * The flag is ignored here; in Fresco it turns on downsampling while decoding.
         */
        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
