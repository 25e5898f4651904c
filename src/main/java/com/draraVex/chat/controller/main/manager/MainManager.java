/*
 * Wraps the app's server calls for the main chat screens as static helpers. Each request method
 * creates an anonymous HttpWithUiTask bound to the calling activity and the caller's
 * HttpUiCallBack. Its run() builds one HttpRequest (result type, HTTP method, string form
 * parameters, a ConstUrl address) and returns the resulting HttpResult to the task. downloadNewApp
 * and the WebSocket helpers skip the task and call HttpRequest or HttpRequestFactory directly. The
 * class keeps no state of its own, so any socket connection state lives inside HttpRequestFactory.
 */
package com.draraVex.chat.controller.main.manager;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.galtafen.http.httprequest.HttpCallback;
import com.galtafen.http.httprequest.HttpMethod;
import com.galtafen.http.httprequest.HttpRequestFactory;
import com.galtafen.http.httprequest.OkHttp.CaiWebSocket;
import com.galtafen.http.httprequest.TType;
import com.galtafen.uikit.dialog.GiftListBean;
import com.draraVex.chat.controller.constant.ConstUrl;
import com.draraVex.chat.model.main.AttentionDialogBean;
import com.draraVex.chat.model.main.BaseConfigBean;
import com.draraVex.chat.model.main.BlackBean;
import com.draraVex.chat.model.main.CallBean;
import com.draraVex.chat.model.main.ChannelAnchorBean;
import com.draraVex.chat.model.main.ChatShootBean;
import com.draraVex.chat.model.main.ComplaintListBean;
import com.draraVex.chat.model.main.DialogAdBean;
import com.draraVex.chat.model.main.GiftReceivedBean;
import com.draraVex.chat.model.main.GlobalConfigBean;
import com.draraVex.chat.model.main.GroupCallBean;
import com.draraVex.chat.model.main.GuardListBean;
import com.draraVex.chat.model.main.IsKidModelBean;
import com.draraVex.chat.model.main.MainPageAnchorBean;
import com.draraVex.chat.model.main.MainPageBean;
import com.draraVex.chat.model.main.RecommendPinnedBean;
import com.draraVex.chat.model.main.SearchListBean;
import com.draraVex.chat.model.main.SkillAnchorBean;
import com.draraVex.chat.model.main.SystemVersionBean;
import com.draraVex.chat.model.main.UserGenderListBean;
import com.draraVex.chat.model.main.VideoFeeBean;
import com.draraVex.chat.model.main.VideoGuardBean;
import com.draraVex.chat.model.main.websocket.WebSocketRequestBean;
import com.draraVex.chat.model.settings.JifenSignInfoBean;
import com.draraVex.chat.model.user.bean.UserLiteBean;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.http.HttpRequest;
import com.draraVex.chat.view.base.utils.http.HttpResult;
import com.draraVex.chat.view.base.utils.task.HttpWithUiTask;

import java.util.List;

/**
 * Has no fields and only static methods, so requests started from different activities share
 * nothing here apart from the ConstUrl constants and HttpRequestFactory.
 */
public class MainManager {
    /**
     *基础配置
     */
    public static void baseConfigApi(BaseActivity activity, HttpUiCallBack<BaseConfigBean> httpUiCallBack) {
        // This is the only GET in this class. Some methods call start(false) and others start(). What
        // the flag changes is defined by HttpWithUiTask, so keep each method's choice when copying
        // this pattern.
        new HttpWithUiTask<BaseConfigBean>(activity, httpUiCallBack) {
            // run() does all the network work for the task. Because it declares throws Exception,
            // a failed request or parse propagates to the code in HttpWithUiTask that calls run(),
            // not to the caller of baseConfigApi.
            @Override
            protected HttpResult<BaseConfigBean> run() throws Exception {
                // Sends no parameters, so the response depends only on the session and headers the
                // HttpRequest layer adds.
                String url = ConstUrl.BASE_CONFIG_HOST;
                // The empty braces after TType create an anonymous subclass, which keeps the full
                // generic argument HttpResult<BaseConfigBean> in the class signature where
                // reflection can read it. A plain new TType would lose it to erasure.
                return new HttpRequest.Builder<HttpResult<BaseConfigBean>>().setResultType(new TType<HttpResult<BaseConfigBean>>() {
                }).setHttpMethod(HttpMethod.GET).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 热门推荐
     */
    public static void recommendPinned(BaseActivity activity, HttpUiCallBack<RecommendPinnedBean> httpUiCallBack) {
        // Same shape as baseConfigApi but POST with an empty body; the pinned recommendation list
        // comes back as one RecommendPinnedBean.
        new HttpWithUiTask<RecommendPinnedBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<RecommendPinnedBean> run() throws Exception {
                // Only the endpoint and the POST method differ from the other parameterless calls
                // in this class.
                String url = ConstUrl.RECOMMEND_PINNED;
                return new HttpRequest.Builder<HttpResult<RecommendPinnedBean>>().setResultType(new TType<HttpResult<RecommendPinnedBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * city and page are declared final because the anonymous task's run() captures them and runs
     * later. page is sent as decimal text, for example page 3 becomes "3".
     */
    public static void getCityAnchors(BaseActivity activity, final String city, final int page, HttpUiCallBack<ChannelAnchorBean> httpUiCallBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.CITY_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>().setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("city", city).addParam("page", page + "").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Same request as getNewAnchors and getRecommendAnchors apart from the URL. Each of these
     * three sends only the page number and parses a ChannelAnchorBean.
     */
    public static void getActiveAnchors(BaseActivity activity, final int page, HttpUiCallBack<ChannelAnchorBean> httpUiCallBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.ACTIVE_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>().setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", page + "").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Paged list from NEW_ANCHORS; page 1 is sent as "1", and the server decides what an
     * out-of-range page returns.
     */
    public static void getNewAnchors(BaseActivity activity, final int page, HttpUiCallBack<ChannelAnchorBean> httpUiCallBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.NEW_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>().setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", page + "").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Paged list from RECOMMEND_ANCHORS, with the same single page parameter as the other anchor
     * lists.
     */
    public static void getRecommendAnchors(BaseActivity activity, final int page, HttpUiCallBack<ChannelAnchorBean> httpUiCallBack) {
        new HttpWithUiTask<ChannelAnchorBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<ChannelAnchorBean> run() throws Exception {
                String url = ConstUrl.RECOMMEND_ANCHORS;
                return new HttpRequest.Builder<HttpResult<ChannelAnchorBean>>().setResultType(new TType<HttpResult<ChannelAnchorBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", page + "").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 首页数据
     *
     * @param activity
     * @param user_id
     * @param httpUiCallBack
     */
    public static void getMainPageData(BaseActivity activity, final String user_id, HttpUiCallBack<MainPageBean> httpUiCallBack) {
        // Unlike the anchor lists above, this task is started with the no-argument start().
        // user_id is sent as given, so the caller chooses whose main page is loaded.
        new HttpWithUiTask<MainPageBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<MainPageBean> run() throws Exception {
                String url = ConstUrl.MAIN_PAGE_DATA;
                return new HttpRequest.Builder<HttpResult<MainPageBean>>().setResultType(new TType<HttpResult<MainPageBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("user_id", user_id).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 获取所有的频道
     */
    public static void getAllChannels(BaseActivity activity, HttpUiCallBack<List<SkillAnchorBean>> httpUiCallBack) {
        // The result type is a list, so both the builder type and the TType carry
        // HttpResult<List<SkillAnchorBean>>. A mismatch between them would break parsing of the
        // array payload.
        new HttpWithUiTask<List<SkillAnchorBean>>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<List<SkillAnchorBean>> run() throws Exception {
                String url = ConstUrl.GET_ALL_CHANNELS;
                return new HttpRequest.Builder<HttpResult<List<SkillAnchorBean>>>().setResultType(new TType<HttpResult<List<SkillAnchorBean>>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 通话相关信息（发起请求前弹窗）
     *
     * @param activity
     * @param toUid          用户id
     * @param skill_id       频道Id
     * @param httpUiCallBack 回调
     */
    public static void getCallInfo(BaseActivity activity, final String toUid, final int skill_id, HttpUiCallBack<CallBean> httpUiCallBack) {
        // Fetches call details for one user, optionally narrowed to one channel.
        new HttpWithUiTask<CallBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<CallBean> run() throws Exception {
                String url = ConstUrl.GET_CHAT_INFO;
                // The builder is kept in a local variable instead of one chain so that a parameter
                // can be added conditionally before build().
                HttpRequest.Builder<HttpResult<CallBean>> builder = new HttpRequest.Builder<HttpResult<CallBean>>().setResultType(new TType<HttpResult<CallBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url);
                // to_uid is always sent; the server identifies the callee by it.
                builder.addParam("to_uid", toUid);
                // -1 means no channel: skill_id 7 adds skill_id=7, while skill_id -1 sends to_uid
                // alone. Any other negative value is still sent.
                if (skill_id != -1) {
                    builder.addParam("skill_id", skill_id + "");
                }
                // build() comes after every addParam, so the optional skill_id is included in the
                // request that is sent.
                return builder.build().request();
            }
        }.start();
    }

    /**
     * 获取礼物列表
     *
     * @param httpUiCallBack 回调
     */
    public static void getGiftBeans(BaseActivity activity, HttpUiCallBack<GiftListBean> httpUiCallBack) {
        // Loads the gift catalogue with no parameters. sendGift below reuses GiftListBean as its
        // response type.
        new HttpWithUiTask<GiftListBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<GiftListBean> run() throws Exception {
                String url = ConstUrl.GET_GIFT_DATA;
                return new HttpRequest.Builder<HttpResult<GiftListBean>>().setResultType(new TType<HttpResult<GiftListBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 送礼接口
     *
     * @param activity
     * @param type           1:普通赠送2:连击3:背包赠送
     * @param to_uid         用户ID
     * @param gift_id        礼物ID
     * @param num            赠送数量
     * @param httpUiCallBack
     */
    public static void sendGift(BaseActivity activity, final int type, final String to_uid, final int gift_id, final int num, HttpUiCallBack<GiftListBean> httpUiCallBack) {
        // Sends four fields: type, to_uid, gift_id and num. The ints are turned into text, for
        // example num 10 becomes "10", and to_uid is passed unchanged.
        new HttpWithUiTask<GiftListBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<GiftListBean> run() throws Exception {
                String url = ConstUrl.SEND_GIFT;
                // Every parameter goes into the same POST, so a single request both names the gift
                // and sets the count. Nothing here checks num, so 0 or a negative value is sent as
                // typed.
                return new HttpRequest.Builder<HttpResult<GiftListBean>>().setResultType(new TType<HttpResult<GiftListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", type + "").addParam("to_uid", to_uid).addParam("gift_id", gift_id + "").addParam("num", num + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 收到的礼物列表
     *
     * @param activity
     * @param user_id
     * @param httpUiCallBack
     */
    public static void receivedGiftList(BaseActivity activity, final int user_id, HttpUiCallBack<GiftReceivedBean> httpUiCallBack) {
        // user_id is an int here, while other methods in this class take a String user_id. It is
        // sent as text, so 42 becomes "42".
        new HttpWithUiTask<GiftReceivedBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<GiftReceivedBean> run() throws Exception {
                String url = ConstUrl.RECEIVED_GIFT_LIST;
                return new HttpRequest.Builder<HttpResult<GiftReceivedBean>>().setResultType(new TType<HttpResult<GiftReceivedBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("user_id", user_id + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 切换视频状态
     *
     * @param activity
     * @param status         是否开播  // 0暂停 1开播 2结束
     * @param httpUiCallBack
     */
    public static void changeVideoStatus(final BaseActivity activity, final int status, HttpUiCallBack<MainPageAnchorBean> httpUiCallBack) {
        // Sends only the status code; the server's reply is parsed as a MainPageAnchorBean.
        new HttpWithUiTask<MainPageAnchorBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<MainPageAnchorBean> run() throws Exception {
                String url = ConstUrl.CHANGE_VIDEO_STATUS;
                return new HttpRequest.Builder<HttpResult<MainPageAnchorBean>>().setResultType(new TType<HttpResult<MainPageAnchorBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("status", status + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 获取全局配置
     *
     * @param activity
     * @param httpUiCallBack
     */
    public static void getGlobalConfig(BaseActivity activity, HttpUiCallBack<GlobalConfigBean> httpUiCallBack) {
        // Loads the global configuration with no parameters, started with start() rather than
        // start(false).
        new HttpWithUiTask<GlobalConfigBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<GlobalConfigBean> run() throws Exception {
                String url = ConstUrl.GET_GLOBAL_CONFIG;
                return new HttpRequest.Builder<HttpResult<GlobalConfigBean>>().setResultType(new TType<HttpResult<GlobalConfigBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 高级搜索接口
     *
     * @param activity
     * @param type           搜索类型  1房间ID 2昵称 3城市 4频道
     * @param text           搜索内容
     * @param gender         性别1男2女3未设置
     * @param httpUiCallBack
     */
    public static void search(BaseActivity activity, final int type, final String text, final int gender, HttpUiCallBack<SearchListBean> httpUiCallBack) {
        // text is sent as the caller typed it, with type and gender converted to decimal strings.
        // For example type 2 and gender 1 send type=2, text=..., gender=1.
        new HttpWithUiTask<SearchListBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<SearchListBean> run() throws Exception {
                String url = ConstUrl.SEARCH;
                return new HttpRequest.Builder<HttpResult<SearchListBean>>().setResultType(new TType<HttpResult<SearchListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", type + "").addParam("text", text).addParam("gender", gender + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 通过房间号获取通话相关信息
     * 发起通话
     *
     * @param activity
     * @param room_id        房间号
     * @param httpUiCallBack
     */
    public static void getCallInfoFromRoom(BaseActivity activity, final int room_id, HttpUiCallBack<CallBean> httpUiCallBack) {
        // Looks up call details by room number alone. The result type is the same CallBean as
        // getCallInfo, which instead uses to_uid and skill_id.
        new HttpWithUiTask<CallBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<CallBean> run() throws Exception {
                String url = ConstUrl.GET_CALL_INFO_FROM_ROOM;
                return new HttpRequest.Builder<HttpResult<CallBean>>().setResultType(new TType<HttpResult<CallBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("room_id", room_id + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 留住客户
     *
     * @param activity
     * @param room_id        房间号
     * @param from           1:不感兴趣2体验差3声音奇怪4多聊会
     * @param httpUiCallBack
     */
    public static void postChatShootFrom(BaseActivity activity, final int room_id, final String from, HttpUiCallBack<ChatShootBean> httpUiCallBack) {
        // Posts to CHAT_SNAPSHOOT with room_id and the "from" field.
        new HttpWithUiTask<ChatShootBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<ChatShootBean> run() throws Exception {
                String url = ConstUrl.CHAT_SNAPSHOOT;
                // from is a String although its documented values are numbers, so callers pass
                // text such as "2".
                return new HttpRequest.Builder<HttpResult<ChatShootBean>>().setResultType(new TType<HttpResult<ChatShootBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("room_id", room_id + "").addParam("from", from).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Shares the CHAT_SNAPSHOOT endpoint with postChatShootFrom but sends the field "to" instead
     * of "from". The field name decides which side's choice the server records.
     */
    public static void postChatShootTo(BaseActivity activity, final int room_id, final String to, HttpUiCallBack<ChatShootBean> httpUiCallBack) {
        new HttpWithUiTask<ChatShootBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<ChatShootBean> run() throws Exception {
                // Writes the room id and the to value to the verbose log under the tag "wwlss"
                // before each request.
                Log.v("wwlss", "roomId= " + room_id + "-------to = " + to);
                String url = ConstUrl.CHAT_SNAPSHOOT;
                return new HttpRequest.Builder<HttpResult<ChatShootBean>>().setResultType(new TType<HttpResult<ChatShootBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("room_id", room_id + "").addParam("to", to).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 获取视频话费
     *
     * @param activity
     * @param room_id
     * @param httpUiCallBack
     */
    public static void getVideoFee(BaseActivity activity, final String room_id, HttpUiCallBack<VideoFeeBean> httpUiCallBack) {
        // room_id is a String here, unlike getCallInfoFromRoom and postVideoGuard, which take an
        // int, so callers holding an int must convert it.
        new HttpWithUiTask<VideoFeeBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<VideoFeeBean> run() throws Exception {
                String url = ConstUrl.GET_VIDEO_FEE;
                return new HttpRequest.Builder<HttpResult<VideoFeeBean>>().setResultType(new TType<HttpResult<VideoFeeBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("room_id", room_id).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Returns a list of ComplaintListBean entries, presumably the categories whose ids doComplaint
     * sends as cate_id.
     */
    public static void getComplaintList(BaseActivity activity, HttpUiCallBack<List<ComplaintListBean>> httpUiCallBack) {
        new HttpWithUiTask<List<ComplaintListBean>>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<List<ComplaintListBean>> run() throws Exception {
                String url = ConstUrl.GET_COMPLAINT_LIST;
                return new HttpRequest.Builder<HttpResult<List<ComplaintListBean>>>().setResultType(new TType<HttpResult<List<ComplaintListBean>>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 举报
     *
     * @param activity
     * @param type
     * @param cate_id
     * @param report_uid
     * @param content
     * @param httpUiCallBack
     */
    public static void doComplaint(BaseActivity activity, final int type, final int cate_id, final String report_uid, final String content, HttpUiCallBack<String> httpUiCallBack) {
        // Sends the report in one POST of four fields: type, cate_id, report_uid and content.
        new HttpWithUiTask<String>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<String> run() throws Exception {
                String url = ConstUrl.DO_COMPLAINT;
                // report_uid is already a String, so appending "" only changes a null into the
                // text "null".
                return new HttpRequest.Builder<HttpResult<String>>().setResultType(new TType<HttpResult<String>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", type + "").addParam("cate_id", cate_id + "").addParam("report_uid", report_uid + "").addParam("content", content).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends the uid to add to the block list; the reply is parsed as a BlackBean.
     */
    public static void doBlack(BaseActivity activity, final String black_uid, HttpUiCallBack<BlackBean> httpUiCallBack) {
        new HttpWithUiTask<BlackBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<BlackBean> run() throws Exception {
                String url = ConstUrl.DO_BLACK;
                return new HttpRequest.Builder<HttpResult<BlackBean>>().setResultType(new TType<HttpResult<BlackBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("black_uid", black_uid).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * select 性别
     *
     * @param gender     1=男2=女3=未设置
     * @param type       1查看同城并且同性0查看异性
     * @param page
     * @param httpWithUi
     */
    public static void getGenderUserList(BaseActivity activity, final String city_id, final int gender, final int type, final int page, HttpUiCallBack<UserGenderListBean> httpWithUi) {
        // The int parameters are final so that run() can read them after start() returns.
        new HttpWithUiTask<UserGenderListBean>(activity, httpWithUi) {
            @Override
            protected HttpResult<UserGenderListBean> run() throws Exception {
                // Both endpoints are read first, and the choice happens on the next line.
                String url = ConstUrl.GET_ACTIVE_USERS;
                String cityUrl = ConstUrl.GET_USERS_IN_SAME_CITY;
                // type picks the endpoint rather than being sent. type 1 uses
                // GET_USERS_IN_SAME_CITY, while 0 or any other value uses GET_ACTIVE_USERS.
                url = type == 1 ? cityUrl : url;
                // city, gender and page are sent to whichever URL was picked, so city goes to the
                // active-users endpoint too.
                return new HttpRequest.Builder<HttpResult<UserGenderListBean>>().setResultType(new TType<HttpResult<UserGenderListBean>>() {
                }).
                        setHttpMethod(HttpMethod.POST).
                        addParam("city", city_id).
                        addParam("gender", gender + "").
                        addParam("page", page + "").
                        setUrl(url).
                        build().
                        request();
            }
        }.start();
    }

    /**
     * Posts with no parameters to GET_SYSTEM_VERSION. checkUpdate sends the identical request.
     */
    public static void getSystemVersion(BaseActivity activity, HttpUiCallBack<SystemVersionBean> httpUiCallBack) {
        new HttpWithUiTask<SystemVersionBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<SystemVersionBean> run() throws Exception {
                String url = ConstUrl.GET_SYSTEM_VERSION;
                return new HttpRequest.Builder<HttpResult<SystemVersionBean>>().setResultType(new TType<HttpResult<SystemVersionBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Skips HttpWithUiTask: the URL comes from the caller instead of ConstUrl, and the outcome
     * goes straight to the HttpCallback<String> rather than through an HttpUiCallBack.
     */
    public static void downloadNewApp(final BaseActivity activity, String url, String fileName, HttpCallback<String> httpCallback) {
        // The request is configured like the others, but download is called instead of request,
        // with the target file name and the flag true. What that flag controls is defined by
        // HttpRequest.
        new HttpRequest.Builder<HttpResult<SystemVersionBean>>().setResultType(new TType<HttpResult<SystemVersionBean>>() {
        }).setHttpMethod(HttpMethod.POST).setUrl(url).build().download(fileName, true, httpCallback);
    }

    /**
     * 建立WebSocket连接
     */
    public static void createWebSocket(CaiWebSocket.WebSocketListener webSocketListener, String url, Activity activity) {
        // Delegates to HttpRequestFactory, which receives the listener, URL and activity. This
        // class keeps no reference to the socket.
        HttpRequestFactory.createWebSocket(webSocketListener, url, activity);
    }

    /**
     * Serializes the bean to JSON and sends it over the socket that HttpRequestFactory holds. No
     * socket is passed in, so the message goes to whatever connection the factory currently has.
     */
    public static void sendWebSocketMessage(WebSocketRequestBean webSocketRequestBean) {
        // A new Gson is built on each call; its default settings decide field names and how nulls
        // are written in the JSON.
        Gson gson = new Gson();
        // "@@" is appended after the JSON, so a bean that serializes to {"a":1} is sent as
        // {"a":1}@@.
        HttpRequestFactory.sendWebSocketMessage(gson.toJson(webSocketRequestBean) + "@@");
    }

    /**
     * Builds the same POST to GET_SYSTEM_VERSION as getSystemVersion, with the same start(), so
     * the two differ only by name.
     */
    public static void checkUpdate(BaseActivity activity, HttpUiCallBack<SystemVersionBean> httpUiCallBack) {
        new HttpWithUiTask<SystemVersionBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<SystemVersionBean> run() throws Exception {
                String url = ConstUrl.GET_SYSTEM_VERSION;
                return new HttpRequest.Builder<HttpResult<SystemVersionBean>>().setResultType(new TType<HttpResult<SystemVersionBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * 评价视频
     *
     * @param activity
     * @param room_id
     * @param score
     * @param httpUiCallBack
     */
    public static void evaluateVideo(BaseActivity activity, final String room_id, final int score, HttpUiCallBack<Object> httpUiCallBack) {
        // Sends room_id as given and score as text (score 5 becomes "5"). The reply body is parsed
        // loosely as Object.
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.EVALUATE_VIDEO;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("room_id", room_id).addParam("score", score + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Posts with no parameters and parses the reply as Object, so callers usually only learn
     * whether the call succeeded.
     */
    public static void activeUpdate(BaseActivity activity, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.ACTIVE_UPDATE;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Paged like the anchor lists: page 2 is sent as "2".
     */
    public static void attentionDialogList(BaseActivity activity, final int page, HttpUiCallBack<AttentionDialogBean> httpUiCallBack) {
        new HttpWithUiTask<AttentionDialogBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<AttentionDialogBean> run() throws Exception {
                String url = ConstUrl.ATTENTION_DIALOG_LIST;
                return new HttpRequest.Builder<HttpResult<AttentionDialogBean>>().setResultType(new TType<HttpResult<AttentionDialogBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", page + "").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * uids goes out as one string field, so the caller decides how several ids are joined into it.
     */
    public static void batchFollow(BaseActivity activity, final String uids, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.BATCH_FOLLOW;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("uids", uids).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * GREET_LISTS supplies the entries that sendGroupCall and deleteGroupCall later refer to by
     * id.
     */
    public static void getGroupCallInfo(BaseActivity activity, HttpUiCallBack<GroupCallBean> httpUiCallBack) {
        new HttpWithUiTask<GroupCallBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<GroupCallBean> run() throws Exception {
                String url = ConstUrl.GREET_LISTS;
                return new HttpRequest.Builder<HttpResult<GroupCallBean>>().setResultType(new TType<HttpResult<GroupCallBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Adds an entry whose only field is the title text. No id comes back in a typed form, because
     * the result is Object.
     */
    public static void setAddGroupCall(BaseActivity activity, final String title, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.GREET_ADD;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("title", title).setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Sends one entry by its gid as decimal text, for example gid 12 becomes "12".
     */
    public static void sendGroupCall(BaseActivity activity, final int gid, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.GREET_SEND;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("gid", gid + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * Deletes by id with the same int-to-text conversion as sendGroupCall, but the field is named
     * id, not gid.
     */
    public static void deleteGroupCall(BaseActivity activity, final int id, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.GREET_DELETE;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("id", id + "").setUrl(url).build().request();
            }
        }.start();
    }

    /**
     * page_user
     *
     * @param activity
     * @param user_id
     * @param httpUiCallBack
     */
    public static void getUserLite(final BaseActivity activity, final String user_id, HttpUiCallBack<UserLiteBean> httpUiCallBack) {
        // Fetches the smaller user record for user_id, which is sent unchanged, and parses it as a
        // UserLiteBean.
        new HttpWithUiTask<UserLiteBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<UserLiteBean> run() throws Exception {
                String url = ConstUrl.USER_LITE;
                return new HttpRequest.Builder<HttpResult<UserLiteBean>>().setResultType(new TType<HttpResult<UserLiteBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("user_id", user_id).setUrl(url).build().request();
            }
        }.start(false);
    }


    /**
     * Sends the password as typed to SET_ADOLESCENT.
     */
    public static void setKidPassword(BaseActivity activity, final String password, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SET_ADOLESCENT;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("password", password).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Posts to CLOSE_ADOLESCENT with the password and a fixed is_open of "0". No parameter changes
     * that value, so every call sends is_open=0.
     */
    public static void setOpenKidModel(BaseActivity activity, final String password, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.CLOSE_ADOLESCENT;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("password", password).addParam("is_open", "0").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Sends the mobile number and the code to VERIFY_MOBILE_CODE; both are passed as given,
     * including empty strings.
     */
    public static void kidPhoneCode(BaseActivity activity, final String mobile, final String phone_code, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.VERIFY_MOBILE_CODE;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("mobile", mobile).addParam("phone_code", phone_code).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 是否开启青少年模式
     *
     * @param activity
     * @param httpUiCallBack
     */
    public static void getIsKidModel(BaseActivity activity, HttpUiCallBack<IsKidModelBean> httpUiCallBack) {
        // Reads the current mode status with no parameters. The flag comes back inside
        // IsKidModelBean.
        new HttpWithUiTask<IsKidModelBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<IsKidModelBean> run() throws Exception {
                String url = ConstUrl.GET_ADOLESCENT_STATUS;
                return new HttpRequest.Builder<HttpResult<IsKidModelBean>>().setResultType(new TType<HttpResult<IsKidModelBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 签到信息
     */
    public static void getSign(BaseActivity activity, HttpUiCallBack<JifenSignInfoBean> httpUiCallBack) {
        // Loads sign-in information with no parameters, started with start(false) like the other
        // kid-mode and guard calls around it.
        new HttpWithUiTask<JifenSignInfoBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<JifenSignInfoBean> run() throws Exception {
                String url = ConstUrl.HOMEPAGE_SIGN;
                return new HttpRequest.Builder<HttpResult<JifenSignInfoBean>>().setResultType(new TType<HttpResult<JifenSignInfoBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * guard_num is an int converted to text, while guard_price is already a String and is sent as
     * given, so a price such as "9.9" goes out unchanged.
     */
    public static void postGuard(BaseActivity activity, final String user_id, final int guard_num, final String guard_price, HttpUiCallBack<Object> httpUiCallBack) {
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.ADD_GUARD;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("user_id", user_id).addParam("guard_num", guard_num + "").addParam("guard_price", guard_price).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 守护列表
     *
     * @param activity
     * @param page
     * @param user_id
     * @param httpUiCallBack
     */
    public static void getGuardList(BaseActivity activity, final int page, final String user_id, HttpUiCallBack<GuardListBean> httpUiCallBack) {
        // Sends page before user_id. The order in which addParam is called is the order the fields
        // are added to the request.
        new HttpWithUiTask<GuardListBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<GuardListBean> run() throws Exception {
                String url = ConstUrl.GET_USER_GUARD_LIST;
                return new HttpRequest.Builder<HttpResult<GuardListBean>>().setResultType(new TType<HttpResult<GuardListBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("page", page + "").addParam("user_id", user_id).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 视频守护
     *
     * @param activity
     * @param user_id
     * @param room_id
     * @param guard_num
     * @param guard_price
     * @param httpUiCallBack
     */
    public static void postVideoGuard(BaseActivity activity, final int user_id, final int room_id, final int guard_num, final String guard_price, HttpUiCallBack<VideoGuardBean> httpUiCallBack) {
        // Sends user_id, room_id and guard_num as decimal text and guard_price unchanged. Compared
        // with postGuard it adds room_id, takes user_id as an int and parses a VideoGuardBean.
        new HttpWithUiTask<VideoGuardBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<VideoGuardBean> run() throws Exception {
                String url = ConstUrl.ROOM_ADD_GUARD;
                return new HttpRequest.Builder<HttpResult<VideoGuardBean>>().setResultType(new TType<HttpResult<VideoGuardBean>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("user_id", user_id + "").addParam("room_id", room_id + "").addParam("guard_num", guard_num + "").addParam("guard_price", guard_price).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 获取广告弹窗
     *
     * @param activity
     * @param httpUiCallBack
     */
    public static void adDialog(final BaseActivity activity, HttpUiCallBack<DialogAdBean> httpUiCallBack) {
        // Loads the advert dialog content with no parameters. The result is a DialogAdBean.
        new HttpWithUiTask<DialogAdBean>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<DialogAdBean> run() throws Exception {
                String url = ConstUrl.GETADVERT;
                return new HttpRequest.Builder<HttpResult<DialogAdBean>>().setResultType(new TType<HttpResult<DialogAdBean>>() {
                }).setHttpMethod(HttpMethod.POST).setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * 屏蔽弹窗
     * @param activity
     * @param type    0只屏蔽新会话1视频2白橙花园3所有
     * @param httpUiCallBack
     */
    public static void postScreenNumber(BaseActivity activity, final int type, HttpUiCallBack<Object> httpUiCallBack) {
        // type goes out as decimal text, for example 3 becomes "3"; the values it can take are in
        // the comment above.
        new HttpWithUiTask<Object>(activity, httpUiCallBack) {
            @Override
            protected HttpResult<Object> run() throws Exception {
                String url = ConstUrl.SCREEN_NUMBER;
                return new HttpRequest.Builder<HttpResult<Object>>().setResultType(new TType<HttpResult<Object>>() {
                }).setHttpMethod(HttpMethod.POST).addParam("type", type+"").setUrl(url).build().request();
            }
        }.start(false);
    }

    /**
     * Only the URL is passed. The listener and activity given to createWebSocket are not given
     * again here, so whatever HttpRequestFactory keeps from that call is what it has to use.
     */
    public static void reconnectWebSocket(String url) {
        HttpRequestFactory.reconnectWebSocket(url);
    }

    /**
     * Closes the connection held by HttpRequestFactory. No socket or URL is passed, so it acts on
     * the factory's current connection.
     */
    public static void closeWebSocket() {
        HttpRequestFactory.closeWebSocket();
    }
}
