/*
 * Holds the string keys for user and session values: login state, tokens, profile fields, service
 * and system ids, and the city chosen on several screens. Most values carry a "zb_" prefix, but
 * the login flag, the service and system ids, the city keys and withdraw do not. Code should
 * therefore refer to these constants rather than retype the strings.
 */
package com.draraVex.chat.controller.constant;

/**
 * 用户常量
 */
public class ConsUser {

    //性别
    public static final String GENDER = "zb_gender";
    //生日
    public static final String BIRTHDAY = "zb_birthday";
    //城市
    public static final String CITY = "zb_city";
    //token
    public static final String TOKEN = "zb_token";
    //头像
    public static final String AVATAR = "zb_avatar";
    //是否是主播
    public static final String IS_ANCHOR = "zb_is_anchor";
    //昵称
    public static final String NICKNAME = "zb_nickname";
    //手机号
    public static final String MOBILE = "zb_mobile";
    //用户id
    public static final String USER_ID = "zb_user_id";
    //年龄
    public static final String AGE = "zb_age";
    //im token
    public static final String IM_TOKEN = "zb_im_token";
    //用户编号
    public static final String USERCODE = "zb_usercode";
    //是否登录
    public static final String IS_LOGIN = "is_login";
    //邀请码
    public static final String INVITE_CODE = "zb_invite_code";
    //建档状态
    public static final String FINISH_STATUS = "zb_finish_status";
    //服务id
    public static final String SERVID = "serv_id";
    //系统id
    public static final String SYSID = "sys_id";
    //主播、用户
    public static final String TYPE = "zb_type";
    //主播广场城市名
    public static final String DYNAMIC_CITY = "dynamic_city";
    //主播广场 id
    public static final String DYNAMIC_CITY_ID = "dynamic_city_id";
    //首页性别对应的城市名
    public static final String GENDER_CITY = "gender_city";
    //性别城市 id
    public static final String GENDER_CITY_ID = "gender_city_id";
    //首页弹窗城市
    public static final String PICKER_CITY = "picker_city";
    //弹窗城市 id
    public static final String PICKER_CITY_ID = "picker_city_id";
    /**
     * Unlike the other keys, this one has a lowercase name, no explanatory comment and no prefix.
     * Its value equals its name.
     */
    public static final String withdraw = "withdraw";
}
