/*
 * Sends chat-related requests to the server, one static method per endpoint, each posting form
 * fields to a URL taken from ConstUrl. Every method builds an anonymous HttpWithUiTask whose run()
 * makes an HttpRequest through its Builder, performs it and returns the parsed HttpResult, which
 * the task hands to the supplied HttpUiCallBack. The methods share no state, so they can be called
 * in any order, and each call starts a new task.
 */
package com.draraVex.chat.controller.news.manager;

import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.TType;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.news.ChatSettingBean;
import com.draraVex.chat.model.news.ChatTipBean;
import com.draraVex.chat.model.news.IMCostBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

public class NewsManager {
    /**
     * Posts the message type, the recipient id and the text. type goes out as its decimal string,
     * so 2 becomes "2", and content+"" turns a null content into the text "null" instead of
     * dropping the field.
     */
    public static void sendIMCost(BaseActivity context, final int type, final String toUid, final String content, HttpUiCallBack<IMCostBean> callBack){
        new HttpWithUiTask<IMCostBean>(context, callBack) {
            @Override
            protected HttpResult<IMCostBean> run() throws Exception {
                String url= ConstUrl.SEND_IM_COST;
                // The anonymous TType subclass keeps the full generic type HttpResult<IMCostBean>
                // at runtime, while request() yields that type only through the unchecked cast
                // below.
                HttpRequest request=new HttpRequest.Builder<HttpResult<IMCostBean>>()
                        .setResultType(new TType<HttpResult<IMCostBean>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("type",type+"")
                        .addParam("to_uid",toUid)
                        .addParam("content",content+"")
                        .setUrl(url)
                        .build();
                return (HttpResult<IMCostBean>) request.request();
            }
        }.start();
    }
    /**
     * Posts the record id, message id, image URL and time of a sent image, with serverId always
     * the fixed string "0". The callback is typed on the raw HttpResult, so no bean type is parsed
     * out.
     */
    public static void saveSendImg(BaseActivity context, final String record_id, final String messageId, final String img_url, final String time, HttpUiCallBack<HttpResult> callBack){
        new HttpWithUiTask<HttpResult>(context, callBack) {
            @Override
            protected HttpResult run() throws Exception {
                String url= ConstUrl.SAVE_SEND_IM_IMG;
                HttpRequest request=new HttpRequest.Builder<HttpResult>()
                        .setResultType(new TType<HttpResult>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("record_id",record_id)
                        .addParam("serverId","0")
                        .addParam("messageId",messageId)
                        .addParam("img_url",img_url)
                        .addParam("time", time)
                        .setUrl(url)
                        .build();
                return (HttpResult) request.request();
            }
        }.start();
    }
    /**
     * Posts an empty form, and unlike every other method here the task is started with
     * start(false) rather than the no-argument start().
     */
    public static void getChatTip(BaseActivity context, HttpUiCallBack<ChatTipBean> callBack){
        new HttpWithUiTask<ChatTipBean>(context, callBack) {
            @Override
            protected HttpResult<ChatTipBean> run() throws Exception {
                String url= ConstUrl.CHAT_TIP;
                HttpRequest request=new HttpRequest.Builder<HttpResult<ChatTipBean>>()
                        .setResultType(new TType<HttpResult<ChatTipBean>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .setUrl(url)
                        .build();
                return (HttpResult<ChatTipBean>) request.request();
            }
        }.start(false);
    }
    /**
     * Sends user_id as the only form field.
     */
    public static void getChatSetting(BaseActivity context, final String user_id, HttpUiCallBack<ChatSettingBean> callBack){
        new HttpWithUiTask<ChatSettingBean>(context, callBack) {
            @Override
            protected HttpResult<ChatSettingBean> run() throws Exception {
                String url= ConstUrl.CHAT_SETTING;
                HttpRequest request=new HttpRequest.Builder<HttpResult<ChatSettingBean>>()
                        .setResultType(new TType<HttpResult<ChatSettingBean>>() {})
                        .setHttpMethod(HttpMethod.POST)
                        .addParam("user_id",user_id)
                        .setUrl(url)
                        .build();
                return (HttpResult<ChatSettingBean>) request.request();
            }
        }.start();
    }

}
