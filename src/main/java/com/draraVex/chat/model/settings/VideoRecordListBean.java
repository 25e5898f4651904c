/*
 * One call record: three int codes (calltype, status and type), the amount and income as strings,
 * the duration, a creation time string, and a user's avatar, nickname and userid.
 */
package com.draraVex.chat.model.settings;

public class VideoRecordListBean {
    private int calltype;
    private int status;
    private int type;
    /**
     * call_amount and call_income are strings while call_time is a long, so only the duration can
     * go straight into arithmetic. For example, 125 seconds splits into 125 / 60 = 2 minutes and
     * 125 % 60 = 5 seconds.
     */
    private String call_amount;
    private String call_income;
    private long call_time; // seconds
    private String create_time;
    private String avatar;
    private String nickname;
    private int userid;

    public int getCalltype() {
        return calltype;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getCall_amount() {
        return call_amount;
    }

    public String getCall_income() {
        return call_income;
    }

    public long getCall_time() {
        return call_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserid() {
        return userid;
    }
}
