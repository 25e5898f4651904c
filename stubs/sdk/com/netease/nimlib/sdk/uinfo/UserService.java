// Stand-in for the NetEase NIM SDK: user profiles. Offline there is only a local cache, filled by
// updateUserInfo (own account) and NimStandIn.setUserInfo (any account).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.PendingResult;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {

    private final Map<String, NimUserInfo> cache = new HashMap<>();

    /** Cached info, or null. */
    public NimUserInfo getUserInfo(String account) {
        return cache.get(account);
    }

    /** Only the accounts that are cached. */
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = cache.get(account);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    /** One entry per account: the cached one, or one holding only the account. */
    public PendingResult<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = cache.get(account);
            result.add(info != null ? info : new NimUserInfo(account, null, null, null));
        }
        return PendingResult.success(result);
    }

    /** Changes the logged-in account's cached info; fields not given keep their value. */
    public PendingResult<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account != null) {
            NimUserInfo old = cache.get(account);
            String name = fields.containsKey(UserInfoFieldEnum.Name) ? str(fields.get(UserInfoFieldEnum.Name)) : old != null ? old.getName() : null;
            String avatar = fields.containsKey(UserInfoFieldEnum.AVATAR) ? str(fields.get(UserInfoFieldEnum.AVATAR)) : old != null ? old.getAvatar() : null;
            String extend = fields.containsKey(UserInfoFieldEnum.EXTEND) ? str(fields.get(UserInfoFieldEnum.EXTEND)) : old != null ? old.getExtension() : null;
            cache.put(account, new NimUserInfo(account, name, avatar, extend));
        }
        return PendingResult.success(null);
    }

    /** Stand-in only: puts info into the cache. */
    public void putUserInfo(NimUserInfo info) {
        cache.put(info.getAccount(), info);
    }

    private static String str(Object value) {
        return value != null ? value.toString() : null;
    }
}
