/*
 * Static wrappers for the dynamics calls: paged list fetches (general, by city, by user), actions
 * keyed by a dynamic id or user id, image upload and linking, posting and deletion. Each method
 * creates an anonymous HttpWithUiTask bound to the caller's activity and callback and starts it at
 * once. The task's run override builds a POST HttpRequest for one ConstUrl endpoint, adds form
 * parameters, sends it and returns the parsed HttpResult. The class has no fields, so calls share
 * no state and need no order.
 */
package com.draraVex.chat.controller.dynamics.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.galtafen.http.httprequest.UploadFile;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.dynamics.DynamicPostBean;
import com.draraVex.chat.model.dynamics.DynamicsListBean;
import com.draraVex.chat.model.dynamics.ImageUploadBean;
import com.draraVex.chat.model.dynamics.UploadImageBean;
import com.draraVex.chat.model.main.FollowResultBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

import java.util.List;

/**
 * Only static methods and no fields; values used inside the anonymous run bodies must be final or
 * effectively final, which is why most parameters are declared final.
 */
public class DynamicsManager {

    /**
     * 动态列表
     *
     * @param baseActivity
     * @param page
     * @param limit
     * @param httpUiCallBack
     */
    public static void getDynamicList(BaseActivity baseActivity, int type, final int page, final int limit, HttpUiCallBack<DynamicsListBean> httpUiCallBack) {
        // The callback goes to the task constructor and is not used here; start is chained on the
        // new instance, so building the task also launches it.
        new HttpWithUiTask<DynamicsListBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<DynamicsListBean> run() throws Exception {
                String url = ConstUrl.GET_DYNAMIC_LIST;
                // The empty braces make an anonymous TType subclass, whose class signature keeps
                // the full generic type HttpResult<DynamicsListBean>, which erasure would
                // otherwise drop.
                HttpRequest.Builder<HttpResult<DynamicsListBean>> builder = new HttpRequest.Builder<HttpResult<DynamicsListBean>>()
                        .setResultType(new TType<HttpResult<DynamicsListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // Numbers become decimal strings by concatenating with an empty string, for
                // example page 3, limit 20 and type 1 are sent as "3", "20" and "1".
                builder
                        .addParam("page", "" + page)
                        .addParam("limit", "" + limit)
                        .addParam("type", "" + type);

                HttpRequest<HttpResult<DynamicsListBean>> req = builder.build();
                // The reply is returned as is; nothing here catches exceptions, so a failure in
                // build or request leaves run through its throws clause.
                HttpResult<DynamicsListBean> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 动态列表
     *
     * @param baseActivity
     * @param page
     * @param limit
     * @param httpUiCallBack
     */
    public static void getDynamicCityList(BaseActivity baseActivity, int type, final int page, final int limit,
                                          final String cityId, HttpUiCallBack<DynamicsListBean> httpUiCallBack) {
        // Same task shape as getDynamicList, with one more parameter.
        new HttpWithUiTask<DynamicsListBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<DynamicsListBean> run() throws Exception {
                // Posts to the same endpoint as getDynamicList; the request differs only by the
                // added city field.
                String url = ConstUrl.GET_DYNAMIC_LIST;
                HttpRequest.Builder<HttpResult<DynamicsListBean>> builder = new HttpRequest.Builder<HttpResult<DynamicsListBean>>()
                        .setResultType(new TType<HttpResult<DynamicsListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("page", "" + page)
                        .addParam("limit", "" + limit)
                        .addParam("type", "" + type)
                        .addParam("city", cityId);

                HttpRequest<HttpResult<DynamicsListBean>> req = builder.build();
                HttpResult<DynamicsListBean> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 个人中心动态列表
     *
     * @param baseActivity
     * @param userid
     * @param httpUiCallBack
     */
    public static void getUserDynamicList(BaseActivity baseActivity, final String userid, HttpUiCallBack<DynamicsListBean> httpUiCallBack) {
        new HttpWithUiTask<DynamicsListBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<DynamicsListBean> run() throws Exception {
                // Sends only the user id; this request carries no page or limit fields.
                String url = ConstUrl.GET_USER_DYNAMIC_LIST;
                HttpRequest.Builder<HttpResult<DynamicsListBean>> builder = new HttpRequest.Builder<HttpResult<DynamicsListBean>>()
                        .setResultType(new TType<HttpResult<DynamicsListBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("user_id", "" + userid);
                HttpRequest<HttpResult<DynamicsListBean>> req = builder.build();
                HttpResult<DynamicsListBean> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 动态列表点赞，取消点赞
     *
     * @param dcitiveeActivity
     * @param type
     * @param dynamicId
     * @param httpUiCallBack
     */
    public static void thumbup(BaseActivity dcitiveeActivity, final int type, final String dynamicId,
                               HttpUiCallBack<String> httpUiCallBack) {
        new HttpWithUiTask<String>(dcitiveeActivity, httpUiCallBack) {

            @Override
            protected HttpResult<String> run() throws Exception {

                // Sends both the dynamic id and an int type to one endpoint, so the server tells
                // the two actions apart by type alone.
                String url = ConstUrl.THUMB_UP;
                HttpRequest.Builder<HttpResult<String>> builder = new HttpRequest.Builder<HttpResult<String>>()
                        .setResultType(new TType<HttpResult<String>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // As with userid, a null dynamicId is sent as the text "null"; type is sent as its
                // decimal string, for example 0 becomes "0".
                builder
                        .addParam("dynamic_id", "" + dynamicId);
                builder.addParam("type", "" + type);
                HttpRequest<HttpResult<String>> req = builder.build();
                HttpResult<String> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 动态列表中的关注按钮
     *
     * @param dcitiveeActivity
     * @param uid
     * @param httpUiCallBack
     */
    public static void follow(BaseActivity dcitiveeActivity, final String uid, HttpUiCallBack<FollowResultBean> httpUiCallBack) {
        new HttpWithUiTask<FollowResultBean>(dcitiveeActivity, httpUiCallBack) {

            @Override
            protected HttpResult<FollowResultBean> run() throws Exception {
                // The result is parsed as FollowResultBean rather than a plain string.
                String url = ConstUrl.FOLLOW;
                HttpRequest.Builder<HttpResult<FollowResultBean>> builder = new HttpRequest.Builder<HttpResult<FollowResultBean>>()
                        .setResultType(new TType<HttpResult<FollowResultBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("follow_uid", uid);
                HttpRequest<HttpResult<FollowResultBean>> req = builder.build();
                HttpResult<FollowResultBean> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 上传图片的url
     *
     * @param baseActivity
     * @param dynamicId
     * @param images
     * @param httpUiCallBack
     */
    public static void setImageUrl(BaseActivity baseActivity, final String dynamicId, final String images,
                                   HttpUiCallBack<ImageUploadBean> httpUiCallBack) {
        new HttpWithUiTask<ImageUploadBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<ImageUploadBean> run() throws Exception {
                // Sends no file data; it posts a dynamic id plus one images string, so the files
                // themselves travel through uploadImage.
                String url = ConstUrl.UPLOAD_PHOTO;
                HttpRequest.Builder<HttpResult<ImageUploadBean>> builder = new HttpRequest.Builder<HttpResult<ImageUploadBean>>()
                        .setResultType(new TType<HttpResult<ImageUploadBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("dynamic_id", dynamicId);
                // images is a single string parameter, passed through exactly as the caller built
                // it.
                builder.addParam("images", images);
                HttpRequest<HttpResult<ImageUploadBean>> req = builder.build();
                HttpResult<ImageUploadBean> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 上传图片
     *
     * @param baseActivity
     */
    public static void uploadImage(BaseActivity baseActivity, final UploadFile[] uploadFiles, final String type, HttpUiCallBack<List<UploadImageBean>> httpUiCallBack) {
        // Identical to the overload below, except that this one always passes false to start.
        new HttpWithUiTask<List<UploadImageBean>>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<List<UploadImageBean>> run() throws Exception {
                String url = ConstUrl.UPLOADIMAGE;
                HttpRequest.Builder<HttpResult<List<UploadImageBean>>> builder = new HttpRequest.Builder<HttpResult<List<UploadImageBean>>>()
                        .setResultType(new TType<HttpResult<List<UploadImageBean>>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                // The files go into the request body through addUploadFiles, alongside the type
                // field added next.
                builder
                        .addUploadFiles(uploadFiles);
                builder.addParam("type", type);
                HttpRequest<HttpResult<List<UploadImageBean>>> req = builder.build();
                // upload() is used instead of request(), since this request carries files; the
                // reply parses as a list with one UploadImageBean type per element.
                HttpResult<List<UploadImageBean>> res = req.upload();
                return res;
            }

        }.start(false);
    }

    /**
     * 上传图片
     *
     * @param baseActivity
     */
    public static void uploadImage(BaseActivity baseActivity, final UploadFile[] uploadFiles, final String type, boolean refresh, HttpUiCallBack<List<UploadImageBean>> httpUiCallBack) {
        // Same as the first uploadImage, but the caller's refresh flag is forwarded to start
        // instead of the fixed false.
        new HttpWithUiTask<List<UploadImageBean>>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<List<UploadImageBean>> run() throws Exception {
                String url = ConstUrl.UPLOADIMAGE;
                HttpRequest.Builder<HttpResult<List<UploadImageBean>>> builder = new HttpRequest.Builder<HttpResult<List<UploadImageBean>>>()
                        .setResultType(new TType<HttpResult<List<UploadImageBean>>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addUploadFiles(uploadFiles);
                builder.addParam("type", type);
                HttpRequest<HttpResult<List<UploadImageBean>>> req = builder.build();
                HttpResult<List<UploadImageBean>> res = req.upload();
                return res;
            }

        }.start(refresh);
    }

    /**
     * 发布动态的接口
     *
     * @param baseActivity
     * @param content
     * @param httpUiCallBack
     */
    public static void postDynamics(BaseActivity baseActivity, final String content, HttpUiCallBack<DynamicPostBean> httpUiCallBack) {
        // Posts only text content; the result is parsed as DynamicPostBean.
        new HttpWithUiTask<DynamicPostBean>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<DynamicPostBean> run() throws Exception {
                String url = ConstUrl.POST_DYNAMICS;
                HttpRequest.Builder<HttpResult<DynamicPostBean>> builder = new HttpRequest.Builder<HttpResult<DynamicPostBean>>()
                        .setResultType(new TType<HttpResult<DynamicPostBean>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                String contentValue = content;
                // A null content sends the request with no content field at all, rather than an
                // empty or "null" value.
                if (contentValue != null) {
                    builder.addParam("content", contentValue);
                }
                HttpRequest<HttpResult<DynamicPostBean>> req = builder.build();
                HttpResult<DynamicPostBean> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 用户赠送礼物（用户-->动态）
     *
     * @param baseActivity
     */
    public static void sendGifts(BaseActivity baseActivity, final String dynamicId, final int number, HttpUiCallBack<Object> httpUiCallBack) {
        // The reply is parsed as a bare Object, since no typed bean is expected back.
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.DYNAMIC_SEND_GIFT;
                HttpRequest.Builder<HttpResult<Object>> builder = new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("dynamic_id", dynamicId);
                // number is sent as its decimal string under the key num, for example 5 becomes
                // "5".
                builder.addParam("num", "" + number);
                HttpRequest<HttpResult<Object>> req = builder.build();
                HttpResult<Object> res = req.request();
                return res;
            }

        }.start();
    }

    /**
     * 删除动态的接口
     *
     * @param baseActivity
     */
    public static void deleteDynamics(BaseActivity baseActivity, final String dynamicId, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(baseActivity, httpUiCallBack) {

            @Override
            protected HttpResult<Object> run() throws Exception {
                // Sends only the dynamic id; the reply, like sendGifts, is parsed as a bare
                // Object.
                String url = ConstUrl.DELETE_DYNAMICS;
                HttpRequest.Builder<HttpResult<Object>> builder = new HttpRequest.Builder<HttpResult<Object>>()
                        .setResultType(new TType<HttpResult<Object>>() {
                        })
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url);
                builder
                        .addParam("dynamic_id", dynamicId);
                HttpRequest<HttpResult<Object>> req = builder.build();
                HttpResult<Object> res = req.request();
                return res;
            }

        }.start();
    }
}
