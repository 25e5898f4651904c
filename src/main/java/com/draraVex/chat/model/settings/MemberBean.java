/*
 * Groups a member's info, banner, operation state and privileges list into one object, whose
 * toString nests each part's own toString.
 */
package com.draraVex.chat.model.settings;

import java.util.List;

public class MemberBean {

    private MemberInfo info;// 用户信息
    private MemberBannerInfo banner;// banner 信息
    private MemberOperationInfo operation; // 操作状态
    private List<MemberPrivilegesInfo> privileges; // 特权列表

    public MemberInfo getInfo() {
        return info;
    }

    public void setInfo(MemberInfo info) {
        this.info = info;
    }

    public MemberBannerInfo getBanner() {
        return banner;
    }

    public void setBanner(MemberBannerInfo banner) {
        this.banner = banner;
    }

    public MemberOperationInfo getOperation() {
        return operation;
    }

    public void setOperation(MemberOperationInfo operation) {
        this.operation = operation;
    }

    public List<MemberPrivilegesInfo> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<MemberPrivilegesInfo> privileges) {
        this.privileges = privileges;
    }

    @Override
    public String toString() {
        // Relies on each part's toString: MemberInfo and MemberOperationInfo print their own
        // fields, the privileges list prints through List.toString, and a null part prints as
        // null.
        return "MemberBean{" +
                "info=" + info +
                ", banner=" + banner +
                ", operation=" + operation +
                ", privileges=" + privileges +
                '}';
    }
}
