// Stand-in for the NetEase NIM SDK: attachment of a robot message (built by MessageBuilder.createRobotMessage).
package com.netease.nimlib.sdk.robot.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RobotAttachment implements MsgAttachment {

    private final String robotAccount;
    private final String type;
    private final String content;
    private final String target;
    private final String params;

    public RobotAttachment(String robotAccount, String type, String content, String target, String params) {
        this.robotAccount = robotAccount;
        this.type = type;
        this.content = content;
        this.target = target;
        this.params = params;
    }

    public String getFromRobotAccount() {
        return robotAccount;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("robotAccount", robotAccount);
        object.put("type", type);
        object.put("content", content);
        object.put("target", target);
        object.put("params", params);
        return object.toJSONString();
    }
}
