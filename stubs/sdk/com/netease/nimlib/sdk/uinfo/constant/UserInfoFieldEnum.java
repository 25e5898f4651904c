// Stand-in for the NetEase NIM SDK: fields of the own user info that UserService.updateUserInfo changes.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    EXTEND
}
