// Stand-in for NetEase captcha: validate() shows nothing and, on the main thread, tells the listener
// the check was closed unvalidated. Only a test's own call (passNextCheck) makes the next check pass.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

public class Captcha {

    public enum CloseType {
        USER_CLOSE, VERIFY_SUCCESS_CLOSE
    }

    private static Captcha sInstance;
    private static String sNextValidate;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CaptchaConfiguration mConfiguration;

    private Captcha() {
    }

    public static synchronized Captcha getInstance() {
        if (sInstance == null) {
            sInstance = new Captcha();
        }
        return sInstance;
    }

    /** Test hook: the next validate() passes with this validate token instead of closing. */
    public static synchronized void passNextCheck(String validate) {
        sNextValidate = validate;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        mConfiguration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaListener listener = mConfiguration == null ? null : mConfiguration.listener;
        final String validate;
        synchronized (Captcha.class) {
            validate = sNextValidate;
            sNextValidate = null;
        }
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCaptchaShow();
                if (validate != null) {
                    listener.onValidate("true", validate, "");
                    listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
                } else {
                    listener.onClose(CloseType.USER_CLOSE);
                }
            }
        });
    }
}
