/*
 * Builds every server address the app requests, as static strings computed once when the class is
 * first loaded. getHost reads a host saved under "base_host", falling back to HOST when that value
 * is empty. BASE_ROOT appends a slash, BASE_URL appends "api/", and each endpoint is then
 * getUrl(BASE_URL, a path segment ending in "/", an action name). Static HTML pages are built on
 * BASE_ROOT instead, and IMAGE_URL does not depend on the saved host. Because all of this runs
 * during class initialization, a host saved afterwards only affects URLs built in a later process.
 */
package com.draraVex.chat.controller.constant;

import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.view.base.BaseApplication;

/**
 * 请求URL
 */
public class ConstUrl {

    //字段
    public static final String APP_FIELD = "app/";
    /**
     * Used by BASE_CONFIG_HOST, SEND_CODE, REGISTER, LOGIN, FORGET and THIRD. Example: with host
     * H, LOGIN becomes H + "/api/passport/login".
     */
    public static final String AUTH_FIELD = "passport/";
    /**
     * This segment differs from AUTH_FIELD only by a leading "v/". So V_THIRD resolves to BASE_URL
     * + "v/passport/third", while THIRD resolves to BASE_URL + "passport/third".
     */
    public static final String AUTH_V_FIELD = "v/passport/";
    /**
     * Prefix for search, the city and active user lists, the recommendation lists and batch
     * follow.
     */
    public static final String INDEX_FIELD = "index/";
    public static final String USER_FIELD = "user/";
    /**
     * Same value as INDEX_FIELD, so either constant yields the same "index/" path prefix.
     */
    public static final String MAIN_FIELD = "index/";
    /**
     * Shared by the dynamic list, like, delete, publish, image upload and gift endpoints.
     * UPLOAD_PHOTO uses this segment rather than UPLOAD_FIELD.
     */
    public static final String ZONE_FIELD = "dynamic/";
    /**
     * Only UPLOADIMAGE is built from this segment.
     */
    public static final String UPLOAD_FIELD = "upload/";
    /**
     * Covers the join, apply and audit endpoints, the skill setting and price endpoints, the order
     * switch and video status.
     */
    public static final String ANCHOR_FIELD = "anchor/";
    /**
     * Only GET_ALL_CHANNELS uses this segment. The other skill endpoints are built from
     * ANCHOR_FIELD.
     */
    public static final String CHANNEL_FIELD = "skill/";
    public static final String TASK_FIELD = "task/";
    public static final String RANK_FIELD = "rank/";
    /**
     * Although its name lacks the _FIELD suffix, it plays the same role. It prefixes
     * GET_GUARD_LIST, ADD_GUARD, GET_USER_GUARD_LIST and ROOM_ADD_GUARD.
     */
    public static final String GUARD = "guard/";
    /**
     * Used for the wallet index, recharge goods and payment, the bill record, the payee account
     * and bind endpoints, and withdrawal.
     */
    public static final String WALLET_FIELD = "wallet/";
    /**
     * Prefixes the call and room lookups, gift sending, message charging, video charging and
     * scoring, chat tips, chat settings and snapshots.
     */
    public static final String CHAT_FIELD = "chat/";
    /**
     * Every greeting endpoint (lists, add, send, delete) shares this prefix, so changing it moves
     * all four together.
     */
    public static final String GREET_FIELD = "greet/";

    // 默认HOST
    public static final String HOST = "https://api.chatservice.example";
    /**
     * BASE_URL and every endpoint built from it read this field during class initialization, so it
     * is declared and set before them. Because it is not final, code may assign it later, but the
     * strings already derived from it keep their old value.
     */
    public static String BASE_ROOT = getHost() + "/";
    // 请求地址
    public static final String BASE_URL = BASE_ROOT + "api/";
    // 基础地址
    public static final String BASE_CONFIG_HOST = BASE_URL + AUTH_FIELD + "base_param";
    // 默认链接
    public static final String DEFAULT_URL = "about:blank";
    //获取城市列表
    public static final String QUERY_CITIES = getUrl(BASE_URL, APP_FIELD, "citys");
    //获取验证码
    public static final String SEND_CODE = getUrl(BASE_URL, AUTH_FIELD, "send_code");
    //注册
    public static final String REGISTER = getUrl(BASE_URL, AUTH_FIELD, "register");
    //登录
    public static final String LOGIN = getUrl(BASE_URL, AUTH_FIELD, "login");
    //忘记密码
    public static final String FORGET = getUrl(BASE_URL, AUTH_FIELD, "resetpwd");
    //第三方登录
    public static final String THIRD = getUrl(BASE_URL, AUTH_FIELD, "third");
    //第三方登录（v）
    public static final String V_THIRD = getUrl(BASE_URL, AUTH_V_FIELD, "third");
    //我的资料页信息
    public static final String GET_USER_INFO = getUrl(BASE_URL, USER_FIELD, "home");
    //设置备注名
    public static final String SET_REMARK_NAME = getUrl(BASE_URL, USER_FIELD, "remark");
    //获取动态列表
    public static final String GET_DYNAMIC_LIST = getUrl(BASE_URL, ZONE_FIELD, "lists");
    //点赞
    public static final String THUMB_UP = getUrl(BASE_URL, ZONE_FIELD, "like");
    //关注
    public static final String FOLLOW = getUrl(BASE_URL, USER_FIELD, "follow");
    //删除动态
    public static final String DELETE_DYNAMICS = getUrl(BASE_URL, ZONE_FIELD, "delete");
    //发布动态
    public static final String POST_DYNAMICS = getUrl(BASE_URL, ZONE_FIELD, "publish");
    //发布动态上传照片
    public static final String UPLOAD_PHOTO = getUrl(BASE_URL, ZONE_FIELD, "publish_image");
    //上传图片
    public static final String UPLOADIMAGE = getUrl(BASE_URL, UPLOAD_FIELD, "images");
    //完善资料
    public static final String COMPLETE_PROFILE = getUrl(BASE_URL, USER_FIELD, "profile");
    //主播开启/关闭订单接单开关
    public static final String SET_ORDER_SWITCH = getUrl(BASE_URL, ANCHOR_FIELD, "set_order_switch");
    //我的主页详细信息
    public static final String MAIN_PAGE_DATA = getUrl(BASE_URL, USER_FIELD, "info");
    //用户在线切换
    public static final String ONLINE_UPDATE = getUrl(BASE_URL, USER_FIELD, "online_update");
    //获取全部技能
    public static final String GET_ALL_CHANNELS = getUrl(BASE_URL, CHANNEL_FIELD, "lists");
    //成为主播页面状态获取
    public static final String BE_ANCHOR_STATUS = getUrl(BASE_URL, ANCHOR_FIELD, "join");
    //获得自拍照示例
    public static final String GET_SELFIE_EXAMPLE = getUrl(BASE_URL, ANCHOR_FIELD, "camera_audit");
    //申请入驻主播
    public static final String ANCHOR_APPLY = getUrl(BASE_URL, ANCHOR_FIELD, "apply");
    //同意主播入驻协议
    public static final String AGREE_ANCHOR_CONTRACT = getUrl(BASE_URL, ANCHOR_FIELD, "agree_protocol");
    //任务列表
    public static final String MISSION_LIST = getUrl(BASE_URL, TASK_FIELD, "lists");
    //今日/ 每日分享
    public static final String MISSION_SHARE = getUrl(BASE_URL, TASK_FIELD, "share");
    //签到
    public static final String MISSION_SIGN = getUrl(BASE_URL, TASK_FIELD, "sign");
    //首页签到
    public static final String HOMEPAGE_SIGN = getUrl(BASE_URL, TASK_FIELD, "jifenSign");
    //打赏榜
    public static final String RANK_GIFT = getUrl(BASE_URL, RANK_FIELD, "gift");
    //邀请榜
    public static final String RANK_INVITATION_LIST = getUrl(BASE_URL, RANK_FIELD, "invite");
    //超甜榜
    public static final String RANK_LOVE = getUrl(BASE_URL, RANK_FIELD, "love");
    //家底榜
    public static final String RANK_WEALTH = getUrl(BASE_URL, RANK_FIELD, "wealth");
    //富豪榜
    public static final String RANK_RICH = getUrl(BASE_URL, RANK_FIELD, "rich");
    //获取守护列表
    public static final String GET_GUARD_LIST = getUrl(BASE_URL, GUARD, "get_guard_list");
    //获得邀请榜列表
    public static final String GET_INVITE_LIST = getUrl(BASE_URL, RANK_FIELD, "invite");
    //我的邀请页面数据
    public static final String GET_INVITATION_DATA = getUrl(BASE_URL, USER_FIELD, "invite");
    //足迹列表
    public static final String TRACER_LIST = getUrl(BASE_URL, USER_FIELD, "viewer_list");
    //访客列表
    public static final String VISITOR_LIST = getUrl(BASE_URL, USER_FIELD, "visitor_list");
    //关注列表
    public static final String FOCUS_LIST = getUrl(BASE_URL, USER_FIELD, "follow_list");
    //粉丝列表
    public static final String FANS_LIST = getUrl(BASE_URL, USER_FIELD, "fans_list");
    //收到礼物
    public static final String RECEIVED_GIFT_LIST = getUrl(BASE_URL, USER_FIELD, "gift_list");
    //获取聊天相关数据
    public static final String GET_CHAT_INFO = getUrl(BASE_URL, CHAT_FIELD, "call");
    //聊天室礼物打赏
    public static final String SEND_GIFT = getUrl(BASE_URL, CHAT_FIELD, "send_gift");
    //获取礼物信息
    public static final String GET_GIFT_DATA = getUrl(BASE_URL, APP_FIELD, "gifts");
    //动态打赏
    public static final String DYNAMIC_SEND_GIFT = getUrl(BASE_URL, ZONE_FIELD, "send_gift");
    //发送私信扣费
    public static final String SEND_IM_COST = getUrl(BASE_URL, CHAT_FIELD, "send_im");
    //发送私信图片扣费接口
    public static final String SAVE_SEND_IM_IMG = getUrl(BASE_URL, CHAT_FIELD, "save_send_im_img");
    //申请认证上传用户认证视频、图片
    public static final String CHECK_SELFIE = getUrl(BASE_URL, ANCHOR_FIELD, "upload_camera_audit");
    //获取技能信息
    public static final String GET_SKILL_INFO = getUrl(BASE_URL, ANCHOR_FIELD, "skill_setting");
    //设置技能价格
    public static final String SET_SKILL_PRICE = getUrl(BASE_URL, ANCHOR_FIELD, "set_price");
    //我的技能
    public static final String GET_MY_SKILL = getUrl(BASE_URL, ANCHOR_FIELD, "my_skill");
    //保存主播技能
    public static final String ADD_SKILLS = getUrl(BASE_URL, ANCHOR_FIELD, "add_skill");
    //获取绑定信息
    public static final String GET_BIND_INFO = getUrl(BASE_URL, USER_FIELD, "account_binds");
    //绑定手机号
    public static final String BIND_PHONE = getUrl(BASE_URL, USER_FIELD, "bind_mobile");
    //绑定第三方
    public static final String BIND_PLATFORM = getUrl(BASE_URL, USER_FIELD, "bind_platform");
    //主播上下线
    public static final String CHANGE_VIDEO_STATUS = getUrl(BASE_URL, ANCHOR_FIELD, "set_video_status");
    //获取全局配置
    public static final String GET_GLOBAL_CONFIG = getUrl(BASE_URL, APP_FIELD, "config");
    //黑名单列表
    public static final String GET_BLACK_LIST = getUrl(BASE_URL, USER_FIELD, "black_list");
    //搜索
    public static final String SEARCH = getUrl(BASE_URL, INDEX_FIELD, "search");
    //钱包主页
    public static final String WALLET_INDEX = getUrl(BASE_URL, WALLET_FIELD, "index");
    //获取充值信息
    public static final String GET_RECHARGE_INFO = getUrl(BASE_URL, WALLET_FIELD, "goods_list");
    //充值
    public static final String PAY_TO_RECHARGE = getUrl(BASE_URL, WALLET_FIELD, "recharge");
    //账单记录列表
    public static final String GET_BILL_LIST = getUrl(BASE_URL, WALLET_FIELD, "record");
    //收到通话邀请时请求房间相关信息
    public static final String GET_CALL_INFO_FROM_ROOM = getUrl(BASE_URL, CHAT_FIELD, "get_room");
    //获取视频扣费信息
    public static final String GET_VIDEO_FEE = getUrl(BASE_URL, CHAT_FIELD, "video_charging");
    //获取投诉列表
    public static final String GET_COMPLAINT_LIST = getUrl(BASE_URL, USER_FIELD, "report_cate");
    //提交用户投诉
    public static final String DO_COMPLAINT = getUrl(BASE_URL, USER_FIELD, "report");
    //拉黑/取消拉黑他人
    public static final String DO_BLACK = getUrl(BASE_URL, USER_FIELD, "black");
    //用户动态列表
    public static final String GET_USER_DYNAMIC_LIST = getUrl(BASE_URL, USER_FIELD, "dynamic_list");
    //获取收款相关账户列表
    public static final String GET_PAY_LIST = getUrl(BASE_URL, WALLET_FIELD, "pay_list");
    //获取提现信息
    public static final String GET_WITHDRAW_INFO = getUrl(BASE_URL, WALLET_FIELD, "withdraw");
    // 绑定账户
    public static final String BIND_ACCOUNT = getUrl(BASE_URL, WALLET_FIELD, "bind_alipay");
    // 绑定微信
    public static final String BIND_ACCOUNT_WX = getUrl(BASE_URL, WALLET_FIELD, "bind_wechat");
    //获取绑定信息
    public static final String GET_BIND_ACCOUNT = getUrl(BASE_URL, WALLET_FIELD, "alipay");
    //提交提现申请
    public static final String DO_WITHDRAW = getUrl(BASE_URL, WALLET_FIELD, "user_withdraw");
    //获取同城的主播或用户
    public static final String GET_USERS_IN_SAME_CITY = getUrl(BASE_URL, INDEX_FIELD, "city_users");
    //获取活跃用户
    public static final String GET_ACTIVE_USERS = getUrl(BASE_URL, INDEX_FIELD, "active_users");
    //获取应用更新信息
    public static final String GET_SYSTEM_VERSION = getUrl(BASE_URL, APP_FIELD, "system");
    //通话提交视频评价
    public static final String EVALUATE_VIDEO = getUrl(BASE_URL, CHAT_FIELD, "video_score");
    //邀请有礼
    public static final String INVITE_LIST = getUrl(BASE_URL, USER_FIELD, "invite_list");
    //用户设置
    public static final String SETTING_BRAND_LIST = getUrl(BASE_URL, USER_FIELD, "setting_brand");
    //个人资料再编辑
    public static final String ACTIVE_UPDATE = getUrl(BASE_URL, USER_FIELD, "active_update");
    //推荐关注列表
    public static final String ATTENTION_DIALOG_LIST = getUrl(BASE_URL, INDEX_FIELD, "recommend_follows");
    //批量关注
    public static final String BATCH_FOLLOW = getUrl(BASE_URL, INDEX_FIELD, "batch_follow");
    //推荐主播
    public static final String RECOMMEND_ANCHORS = getUrl(BASE_URL, INDEX_FIELD, "recommend_anchors");
    //推荐置顶
    public static final String RECOMMEND_PINNED = getUrl(BASE_URL, INDEX_FIELD, "recommend_pinned");
    //新人主播
    public static final String NEW_ANCHORS = getUrl(BASE_URL, INDEX_FIELD, "new_anchors");
    //活跃主播
    public static final String ACTIVE_ANCHORS = getUrl(BASE_URL, INDEX_FIELD, "active_anchors");
    //同城主播
    public static final String CITY_ANCHORS = getUrl(BASE_URL, INDEX_FIELD, "city_anchors");
    //聊天提示
    public static final String CHAT_TIP = getUrl(BASE_URL, CHAT_FIELD, "chat_tip");
    //私聊管理（置顶/删除/免打扰）
    public static final String CHAT_SETTING = getUrl(BASE_URL, CHAT_FIELD, "chat_setting");
    //打招呼语句列表
    public static final String GREET_LISTS = getUrl(BASE_URL, GREET_FIELD, "lists");
    //新增打招呼语句
    public static final String GREET_ADD = getUrl(BASE_URL, GREET_FIELD, "add");
    //对指定用户打招呼
    public static final String GREET_SEND = getUrl(BASE_URL, GREET_FIELD, "send");
    //获取对方用户简单信息
    public static final String USER_LITE = getUrl(BASE_URL, USER_FIELD, "lite");
    //删除打招呼语句
    public static final String GREET_DELETE = getUrl(BASE_URL, GREET_FIELD, "delete");
    //通话列表
    public static final String CALL_LIST = getUrl(BASE_URL, USER_FIELD, "call_list");
    //购买会员
    public static final String USER_MEMBER = getUrl(BASE_URL, USER_FIELD, "member");
    //会员特权
    public static final String USER_MEMBER_PRIVILEGES = getUrl(BASE_URL, USER_FIELD, "privileges");
    //聊天快照
    public static final String CHAT_SNAPSHOOT = getUrl(BASE_URL, CHAT_FIELD, "snapshoot_v2");
    // 激活青少年模式
    public static final String SET_ADOLESCENT = getUrl(BASE_URL, USER_FIELD, "set_adolescent");
    // 关闭青少年模式
    public static final String CLOSE_ADOLESCENT = getUrl(BASE_URL, USER_FIELD, "switch_adolescent");
    //手机验证码验证
    public static final String VERIFY_MOBILE_CODE = getUrl(BASE_URL, USER_FIELD, "verify_mobile_code");
    //获取青少年模式状态
    public static final String GET_ADOLESCENT_STATUS = getUrl(BASE_URL, USER_FIELD, "get_adolescent_status");
    //添加守护
    public static final String ADD_GUARD = getUrl(BASE_URL, GUARD, "add_guard");
    //获取用户守护列表
    public static final String GET_USER_GUARD_LIST = getUrl(BASE_URL, GUARD, "get_user_guard_list");
    //聊天室内开启守护
    public static final String ROOM_ADD_GUARD = getUrl(BASE_URL, GUARD, "room_add_guard");
    /**
     * Built like the other user endpoints, so it resolves to BASE_URL + "user/screen_number". For
     * example, with host H it becomes H + "/api/user/screen_number".
     */
    public static final String SCREEN_NUMBER = getUrl(BASE_URL, USER_FIELD, "screen_number");
    //获取广告页弹窗
    public static final String GETADVERT = getUrl(BASE_URL, USER_FIELD, "getAdvert");
    //领取任务列表
    public static final String TASK_LIST = getUrl(BASE_URL, TASK_FIELD, "list");
    //领取积分
    public static final String TASK_TAKE = getUrl(BASE_URL, TASK_FIELD, "take");
    //服务协议
    public static final String CONTRACT_URL = getUrl(BASE_ROOT, "", "/index/about/service.html");
    //男生帮助
    public static final String HELP_URL_BOY = getUrl(BASE_ROOT, "", "/index/about/help_boy.html");
    //女生帮助
    public static final String HELP_URL_GIRL = getUrl(BASE_ROOT, "", "/index/about/help_girl.html");

    //审核帮助
    public static final String HELP_URL_SPECIAL = getUrl(BASE_ROOT, "", "/index/about/help_audit.html");
    //用户服务协议
    public static final String AGREEMENT_URL = getUrl(BASE_ROOT, "", "/index/about/agreement.html");
    //规则帮助
    public static final String RULE_URL = getUrl(BASE_ROOT, "", "/index/about/invite_help.html");
    //隐私条款
    public static final String USER_PRIVACY_URL = getUrl(BASE_ROOT, "", "/index/about/privacy.html");
    //积分规则
    public static final String USER_INTEGRAL_DETAIL_URL = getUrl(BASE_ROOT, "", "/index/about/jifen_rule.html");
    //微信二维码
    public static final String USER_OFFICIAL_WECHAT_URL = getUrl(BASE_ROOT, "", "index/about/wechat.html");
    //图片链接
    public static final String IMAGE_URL = "https://images.chatservice.example/";

    /**
     * Plain concatenation with no separator added, so host and field must already end with "/".
     * Every *_FIELD constant does. An empty field, as used for the HTML pages, lets the method
     * string supply the whole remaining path. Java renders a null argument as the text "null".
     */
    public static String getUrl(String host, String field, String method) {
        return host + field + method;
    }

    /**
     * 获取host，未保存时使用默认HOST
     */
    public static String getHost() {
        // Called from the static initializer of BASE_ROOT. BaseApplication.getInstance() must
        // therefore already return the running application when ConstUrl is first touched, or
        // class initialization fails.
        String host = SPUtils.getString(BaseApplication.getInstance().getApplicationContext(), "base_host");
        // An empty saved value means no host was stored, so the built-in HOST is used. Any
        // non-empty value is taken as is; it should omit the trailing slash, because BASE_ROOT
        // adds one.
        if (host.isEmpty()) {
            host = HOST;
        }
        // The result has no trailing slash. Example: a saved value H gives BASE_ROOT H + "/",
        // BASE_URL H + "/api/" and QUERY_CITIES H + "/api/app/citys".
        return host;
    }
}
