package com.draraVex.chat.controller.settings.adapter.constant;

/**
 * One constant per settings option group; the comment above each names it.
 */
public enum SettingOptions {

    //我的合约
     CONTRACT,

    //邀请相关
     INVITATION,

    //我的任务
    MISSIONS,

    //会员相关功能
     MEMBER,

    //美容选项
     BEAUTY,

    //常见问题
     CUSTOMER,

    //个人设置
     SETTING,

    //青少年模式需求
     ADOLESCENT,

    //官方信息
     OFFICIAL;

}
