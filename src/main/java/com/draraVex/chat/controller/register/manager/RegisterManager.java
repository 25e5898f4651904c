/*
 * Wraps the account-creation requests: registering with a phone number, asking for a verification
 * code, completing the profile and uploading photos. Each method runs an HttpWithUiTask whose
 * run() builds a POST through HttpRequest.Builder, adds form fields or files and returns the typed
 * HttpResult for the callback. The builder is kept in a variable so that optional fields can be
 * added conditionally before build(). No state is shared between calls.
 */
package com.draraVex.chat.controller.register.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

import java.util.Map;

public class RegisterManager {
    /**
     * userName is sent as the mobile field and authCode as phone_code, while password and
     * agreement pass through unchanged.
     */
    public static void register(BaseActivity context, final String userName, final String password, final String inviteCode, final String agreement, final String authCode, HttpUiCallBack<LoginBean> callBack){
        new HttpWithUiTask<LoginBean>(context, callBack) {
            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                String url= ConstUrl.REGISTER;
                HttpRequest.Builder<HttpResult<LoginBean>> builder=new HttpRequest.Builder<HttpResult<LoginBean>>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("mobile", userName)
                        .addParam("password", password)
                        .addParam("phone_code",authCode)
                        .addParam("agreement",agreement);
                // invite_code is sent only when inviteCode is non-null, so an empty string is
                // still sent as an empty field.
                if(inviteCode!=null){
                    builder.addParam("invite_code",inviteCode);
                }
                HttpRequest request=builder.build();
                return (HttpResult<LoginBean>) request.request();
            }
        }.start();
    }

    /**
     * Forwards phoneNumber, type and validate as given, and leaves the reply data as an untyped
     * Object.
     */
    public static void sendAuthCode(BaseActivity context, final String phoneNumber, final String type, final String validate, HttpUiCallBack<Object> callBack){
        new HttpWithUiTask<Object>(context, callBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url= ConstUrl.SEND_CODE;
                HttpRequest.Builder<HttpResult<Object>> builder=new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("mobile", phoneNumber);
                builder.addParam("type", type);
                builder.addParam("validate", validate);
                HttpRequest request=builder.build();
                return (HttpResult<Object>) request.request();
            }
        }.start();
    }
    /**
     * Each map value is cast to String, so a value of another type, such as an Integer gender,
     * throws ClassCastException inside run(). The map keys city and inviteId are sent under the
     * field names cityId and invite_code.
     */
    public static void completeProfile(BaseActivity context, final Map<String, Object> map, HttpUiCallBack<LoginBean> callBack){
        new HttpWithUiTask<LoginBean>(context, callBack) {
            @Override
            protected HttpResult<LoginBean> run() throws Exception {
                String url= ConstUrl.COMPLETE_PROFILE;
                HttpRequest.Builder<HttpResult<LoginBean>> builder=new HttpRequest.Builder<HttpResult<LoginBean>>()
                        .setResultType(new TType<HttpResult<LoginBean>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addParam("nickname", (String)map.get("nickname"));
                builder.addParam("gender", (String) map.get("gender"));
                // avatar is skipped when the map has no value for it or holds the literal text
                // "null"; nickname, gender, city and birthday are added without any check.
                if(map.get("avatar")!=null && !"null".equals(map.get("avatar"))) {
                    builder.addParam("avatar", (String) map.get("avatar"));
                }
                builder.addParam("cityId", (String) map.get("city"));
                builder.addParam("birthday", (String) map.get("birthday"));
                // The invite code and albums are skipped when they are absent or empty strings.
                if(map.get("inviteId")!=null && !"".equals(map.get("inviteId"))) {
                    builder.addParam("invite_code", (String) map.get("inviteId"));
                }
                if(map.get("albums")!=null&& !"".equals(map.get("albums"))) {
                    builder.addParam("albums", (String) map.get("albums"));
                }
                HttpRequest request=builder.build();
                return (HttpResult<LoginBean>) request.request();
            }
        }.start();
    }

    /**
     * Attaches the files and sends them through request.upload() rather than request(), expecting
     * the reply data as a String.
     */
    public static void uploadPhoto(BaseActivity context, final UploadFile[] uploadFiles, HttpUiCallBack<String> callBack){
        new HttpWithUiTask<String>(context, callBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url= ConstUrl.UPLOAD_PHOTO;
                HttpRequest.Builder<HttpResult<String>> builder=new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder.addUploadFiles(uploadFiles);
                HttpRequest request=builder.build();
                return (HttpResult<String>) request.upload();
            }
        }.start();
    }
}
