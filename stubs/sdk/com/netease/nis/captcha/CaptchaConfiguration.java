// Stand-in for NetEase captcha's CaptchaConfiguration: keeps the listener.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {

    final CaptchaListener listener;

    private CaptchaConfiguration(Builder builder) {
        listener = builder.mListener;
    }

    public static class Builder {
        private CaptchaListener mListener;

        /**
         * The id is ignored here, whereas the real builder keeps it for the check.
         */
        public Builder captchaId(String captchaId) {
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            mListener = listener;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this);
        }
    }
}
