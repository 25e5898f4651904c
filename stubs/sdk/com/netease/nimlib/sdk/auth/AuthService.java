// Stand-in for the NetEase NIM SDK: login state. Any account and token are accepted offline.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.PendingResult;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    private String account;

    /** Makes loginInfo's account the current one, reports LOGINED and answers with the same LoginInfo. */
    public PendingResult<LoginInfo> login(LoginInfo loginInfo) {
        account = loginInfo.getAccount();
        NIMClient.getService(AuthServiceObserver.class).emitOnlineStatus(StatusCode.LOGINED);
        return PendingResult.success(loginInfo);
    }

    /** Drops the current account and reports UNLOGIN. Stored messages stay. */
    public void logout() {
        account = null;
        NIMClient.getService(AuthServiceObserver.class).emitOnlineStatus(StatusCode.UNLOGIN);
    }

    public PendingResult<Void> kickOtherClient(OnlineClient client) {
        // The client argument is ignored and the call always succeeds at once; the real SDK asks
        // the server to log that other client out.
        return PendingResult.success(null);
    }

    /** Stand-in only: the logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}
