/*
 * Resolves an account to its robot info, which lets callers tell robot accounts from people.
 */
package com.draraVex.chat.im.uikit.api.model.robot;

import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

/**
 * Looks up robot accounts. Null means the account is not a robot.
 */
public interface RobotInfoProvider {

    NimRobotInfo getRobotByAccount(String account);
}
