// Stand-in for NetEase captcha's CaptchaListener: told how a captcha check ended.
package com.netease.nis.captcha;

public interface CaptchaListener {

    void onValidate(String result, String validate, String message);

    void onError(int code, String message);

    void onClose(Captcha.CloseType closeType);

    void onCaptchaShow();
}
