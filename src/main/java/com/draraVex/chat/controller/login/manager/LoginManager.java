/*
 * Static wrappers for the account calls: password login, login with an external platform's openid
 * and token, login with a platform code, and password reset by phone code. Each method starts an
 * anonymous HttpWithUiTask with the caller's activity and callback; its run override builds a POST
 * HttpRequest for one ConstUrl endpoint, adds form fields, sends it and returns the parsed
 * HttpResult. Three of the four methods parse the reply as LoginBean; forget parses it as a plain
 * String. The class keeps no state, so the calls are independent.
 */
package com.draraVex.chat.controller.login.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

public class LoginManager {

    /**
     * 密码登陆
     */
    public static void login(BaseActivity baseActivity, final String userName, final String password, final String validate, HttpUiCallBack<LoginBean> httpUiCallBack) {
        // The callback goes to the task constructor; start is chained so the task launches as soon
        // as it is built.
        new HttpWithUiTask<LoginBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                String url = ConstUrl.LOGIN;
                // The empty anonymous TType subclass keeps the generic type HttpResult<LoginBean>
                // in its class signature for the parser.
                HttpRequest.Builder<HttpResult<LoginBean>> builder = new HttpRequest.Builder<HttpResult<LoginBean>>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // The three strings are added as given, with no conversion, under the keys
                // account, password and validate.
                builder
                        .addParam("account", userName)
                        .addParam("password", password)
                        .addParam("validate", validate);
                HttpRequest<HttpResult<LoginBean>> req = builder.build();
                HttpResult<LoginBean> res = null;
                // No try block here, so any failure from request leaves run through its throws
                // clause.
                res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 第三方登录
     *
     * @param baseActivity
     * @param platform
     * @param openid
     * @param inviteCode
     * @param httpUiCallBack
     */
    public static void thirdLogin(final BaseActivity baseActivity, final String platform, final String openid, final String accessToken, final String inviteCode, HttpUiCallBack<LoginBean> httpUiCallBack) {
        new HttpWithUiTask<LoginBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                String url = ConstUrl.THIRD;
                HttpRequest.Builder<HttpResult<LoginBean>> builder = new HttpRequest.Builder<HttpResult<LoginBean>>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // platform, openid and accessToken are always added; what addParam does with a
                // null is up to the builder.
                builder
                        .addParam("platform", platform)
                        .addParam("openid", openid)
                        .addParam("access_token", accessToken);
                String inviteCodeValue = inviteCode;
                // invite_code is optional: a null inviteCode leaves the field out of the request
                // entirely.
                if (inviteCodeValue != null) {
                    builder.addParam("invite_code", inviteCodeValue);
                }
                HttpRequest<HttpResult<LoginBean>> req = builder.build();
                HttpResult<LoginBean> res = null;
                res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 微信登录
     *
     * @param baseActivity
     * @param connect
     * @param httpUiCallBack
     */
    public static void weChatLogin(final BaseActivity baseActivity, String platform, final String connect, HttpUiCallBack<LoginBean> httpUiCallBack) {
        new HttpWithUiTask<LoginBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                // Uses a separate endpoint from thirdLogin and sends a platform plus a code
                // instead of openid and token.
                String url = ConstUrl.V_THIRD;
                HttpRequest.Builder<HttpResult<LoginBean>> builder = new HttpRequest.Builder<HttpResult<LoginBean>>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("platform", platform)
                        .addParam("code", connect);
                HttpRequest<HttpResult<LoginBean>> req = builder.build();
                HttpResult<LoginBean> res = null;
                res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * Resets a password: the userName argument is sent as the mobile field and authcode as
     * phone_code; the reply is parsed as a plain String.
     */
    public static void forget(final BaseActivity baseActivity, final String userName, final String password, final String authcode, HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.FORGET;
                HttpRequest.Builder<HttpResult<String>> builder = new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // Field names differ from login: the same kind of account value goes under mobile
                // here, and under account there.
                builder
                        .addParam("mobile", userName)
                        .addParam("password", password)
                        .addParam("phone_code", authcode);
                HttpRequest<HttpResult<String>> req = builder.build();
                HttpResult<String> res = null;
                res = req.request();
                return res;
            }

        }.start();
    }
}
