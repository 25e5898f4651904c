// Stand-in for the NetEase NIM SDK: a chat robot's account and name (no robots exist offline).
package com.netease.nimlib.sdk.robot.model;

public class NimRobotInfo {

    private final String account;
    private final String name;

    public NimRobotInfo(String account, String name) {
        this.account = account;
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }
}
