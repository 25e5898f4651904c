// Stand-in for the NetEase NIM SDK: message types. The values 0-3 and 100 are the ones the app's billing and
// notification text rely on; tip and robot only have to stay clear of them.
package com.netease.nimlib.sdk.msg.constant;

/**
 * The real enum has more types, such as location, file and notification.
 */
public enum MsgTypeEnum {
    text(0),
    image(1),
    audio(2),
    video(3),
    tip(10),
    robot(11),
    custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
