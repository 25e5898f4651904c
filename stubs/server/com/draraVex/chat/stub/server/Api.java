/*
 * Answers each backend API call by name. handle resolves the caller from the token, except for
 * passport calls and app/citys, app/system and app/config. It then dispatches to one method, which
 * reads or changes the shared State and returns the payload, or throws Fail to put a code and
 * message into the envelope. Bills, ranks, gift totals, lite values and task progress are worked
 * out again on each call by scanning s.moves. Orders and reviews never finish by themselves: only
 * the paid and approve hooks complete a payment or promote an anchor.
 */
package com.draraVex.chat.stub.server;

import com.draraVex.chat.stub.server.State.Dyn;
import com.draraVex.chat.stub.server.State.Gift;
import com.draraVex.chat.stub.server.State.Move;
import com.draraVex.chat.stub.server.State.Room;
import com.draraVex.chat.stub.server.State.User;
import com.draraVex.chat.stub.server.State.UserSkill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: the HTTP API under &lt;host&gt;/api/.
 * Every answer is computed from the request and {@link State}; callers hold the state lock.
 */
final class Api {

    /** A failed call: the envelope gets this code and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: trimmed params (form, query or multipart text parts), file parts in order, the token header. */
    static final class Q {
        final Map<String, String> p = new HashMap<>();
        final List<String[]> fileNames = new ArrayList<>();   // {part name, file name}
        final List<byte[]> files = new ArrayList<>();
        String token = "";

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final State s;
    private final StubServer srv;
    private final Calls calls;
    private final Random random = new Random();

    Api(State s, StubServer srv, Calls calls) {
        this.s = s;
        this.srv = srv;
        this.calls = calls;
    }

    Object handle(String name, Q q) {
        // Besides rejecting a missing or unknown token with NOT_LOGIN, me(q) stamps the user's
        // active time, so every authenticated call counts as activity. "v/passport/third" also
        // skips the check because it contains "passport/".
        if (!name.contains("passport/") && !name.equals("app/citys") && !name.equals("app/system") && !name.equals("app/config")) me(q);
        return switch (name) {
            case "passport/base_param" -> m("protocol", "http", "host", srv.baseHost().substring(7),
                    "protocol_host", srv.baseHost(), "is_login_verify", s.conf.is_login_verify, "is_code_verify", s.conf.is_code_verify);
            case "passport/send_code" -> sendCode(q);
            case "passport/register" -> register(q);
            case "passport/login" -> login(q);
            case "passport/resetpwd" -> resetPassword(q);
            case "passport/third", "v/passport/third" -> third(q);
            case "app/citys" -> new LinkedHashMap<>(s.cities);
            case "app/gifts" -> giftList(me(q));
            case "app/config" -> m("config", m("sys_id", s.conf.sys_id, "sysId", s.conf.sys_id, "serv_id", s.conf.serv_id,
                    "servId", s.conf.serv_id), "switchs", m("withdraw", s.conf.withdraw));
            case "app/system" -> version();
            case "user/home" -> home(me(q));
            case "user/remark" -> remark(me(q), q);
            case "user/follow" -> m("action", follow(me(q), other(q.s("follow_uid"))));
            case "user/profile" -> profile(me(q), q);
            case "user/info" -> mainPage(me(q), other(q.s("user_id")));
            case "user/invite" -> invite(me(q));
            case "user/follow_list", "user/fans_list", "user/visitor_list", "user/viewer_list" -> social(me(q), name.substring(5), q);
            case "user/gift_list" -> m("list", giftsReceived(other(q.s("user_id"))));
            case "user/account_binds" -> binds(me(q));
            case "user/bind_mobile" -> bindMobile(me(q), q);
            case "user/bind_platform" -> bindPlatform(me(q), q);
            case "user/black_list" -> blackList(me(q), q);
            case "user/report_cate" -> s.lists.get("report_cate");
            case "user/report" -> report(me(q), q);
            case "user/black" -> m("action", black(me(q), other(q.s("black_uid"))));
            case "user/dynamic_list" -> userDynamics(me(q), other(q.s("user_id")));
            case "user/invite_list" -> inviteList(me(q), q);
            case "user/active_update" -> { me(q); yield null; }
            case "user/online_update" -> { me(q); yield m("user_online_open", s.conf.user_online_open, "user_online_time", s.conf.online_time); }
            case "user/lite" -> lite(other(q.s("user_id")));
            case "user/call_list" -> callList(me(q), q);
            case "user/member" -> member(me(q), q.i("type"));
            case "user/privileges" -> privileges(me(q), q);
            case "user/set_adolescent" -> setKid(me(q), q);
            case "user/switch_adolescent" -> switchKid(me(q), q);
            case "user/verify_mobile_code" -> verifyKidCode(me(q), q);
            case "user/get_adolescent_status" -> m("is_open", me(q).kid_open);
            case "user/getAdvert" -> advert(me(q));
            case "user/setting_brand" -> { me(q); yield s.lists.get("brands"); }
            case "user/screen_number" -> { me(q).screenshots++; yield null; }
            case "dynamic/lists" -> feed(me(q), q);
            case "dynamic/delete" -> deleteDynamic(me(q), q);
            case "dynamic/publish" -> publish(me(q), q);
            case "dynamic/publish_image" -> publishImage(me(q), q);
            case "dynamic/like" -> like(me(q), q);
            case "dynamic/send_gift" -> dynamicGift(me(q), q);
            case "upload/images" -> uploadImages(me(q), q);
            case "anchor/set_order_switch" -> orderSwitch(me(q), q);
            case "anchor/join" -> anchorStatus(me(q));
            case "anchor/camera_audit" -> selfieExample(me(q));
            case "anchor/agree_protocol" -> agreeProtocol(me(q), q);
            case "anchor/upload_camera_audit" -> selfie(me(q), q);
            case "anchor/skill_setting" -> skillSetting(me(q));
            case "anchor/set_price" -> setPrice(me(q), q);
            case "anchor/my_skill", "skill/lists" -> mySkills(me(q));
            case "anchor/add_skill" -> addSkill(me(q), q);
            case "anchor/set_video_status" -> videoStatus(me(q), q);
            case "anchor/apply" -> apply(me(q));
            case "task/list" -> taskList(me(q));
            case "task/take" -> takeTask(me(q), q);
            case "task/lists" -> missions(me(q));
            case "task/jifenSign" -> { User u = me(q); sign(u); yield m("status", 1, "num", u.points); }
            case "task/sign" -> { User u = me(q); sign(u); yield String.valueOf(u.points); }
            case "task/share" -> share(me(q), q);
            case "rank/love", "rank/wealth", "rank/gift", "rank/rich", "rank/invite" -> rank(me(q), name.substring(5), q);
            case "guard/add_guard" -> { guard(me(q), q); yield null; }
            case "guard/room_add_guard" -> roomGuard(me(q), q);
            case "guard/get_user_guard_list" -> m("list", page(guardRows(other(q.s("user_id"))), q));
            case "guard/get_guard_list" -> m("list", page(guardRows(me(q)), q));
            case "wallet/index" -> walletIndex(me(q));
            case "wallet/pay_list" -> { me(q); yield s.lists.get("pay_list"); }
            case "wallet/goods_list" -> goods(me(q), q);
            case "wallet/recharge" -> recharge(me(q), q);
            case "wallet/record" -> bills(me(q), q);
            case "wallet/withdraw" -> withdrawInfo(me(q));
            case "wallet/bind_wechat" -> bindAccount(me(q), q.s("type"), q);
            case "wallet/bind_alipay" -> bindAccount(me(q), "1", q);
            case "wallet/alipay" -> account(me(q), q.s("type"));
            case "wallet/user_withdraw" -> withdraw(me(q), q);
            case "chat/call" -> call(me(q), q);
            case "chat/get_room" -> getRoom(me(q), q);
            case "chat/send_gift" -> sendGift(me(q), q);
            case "chat/send_im" -> sendIm(me(q), q);
            case "chat/save_send_im_img" -> saveImImage(me(q), q);
            case "chat/video_charging" -> videoFee(me(q), q);
            case "chat/video_score" -> score(me(q), q);
            case "chat/chat_tip" -> m("tip", me(q).gender == 2 ? s.conf.tip_male : s.conf.tip_female);
            case "chat/chat_setting" -> chatSetting(me(q), other(q.s("user_id")));
            case "chat/snapshoot_v2" -> snapshot(me(q), q);
            case "greet/lists" -> greets(me(q));
            case "greet/add" -> addGreet(me(q), q);
            case "greet/send" -> sendGreet(me(q), q);
            case "greet/delete" -> deleteGreet(me(q), q);
            case "index/recommend_anchors", "index/new_anchors", "index/active_anchors", "index/city_anchors" -> anchors(me(q), name.substring(6), q);
            case "index/recommend_pinned" -> pin(me(q));
            case "index/search" -> search(me(q), q);
            case "index/city_users", "index/active_users" -> genderUsers(me(q), name.equals("index/city_users"), q);
            case "index/recommend_follows" -> recommendFollows(me(q), q);
            case "index/batch_follow" -> batchFollow(me(q), q);
            default -> throw fail("未知接口: " + name);
        };
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Fail fail(String msg) { return new Fail("1", msg); }

    static Fail noCoin() { return new Fail(StubServer.NOT_ENOUGH_COIN, "云钻不足，请先充值"); }

    private User me(Q q) {
        Integer id = s.tokens.get(q.token);
        if (id == null) throw new Fail(StubServer.NOT_LOGIN, "登录已失效，请重新登录");
        User u = s.user(id);
        u.active = System.currentTimeMillis();
        return u;
    }

    private User other(String id) {
        User u = null;
        try {
            u = s.user(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private <T> List<T> page(List<T> all, Q q) {
        // Pages start at 1. With limit 10 and page 3, from is 20 and the items are 20 to 29. A
        // page of 0 or none counts as 1, a limit of 0 falls back to page_size, and a start past
        // the end gives an empty list.
        int size = q.i("limit") > 0 ? q.i("limit") : s.conf.page_size;
        int from = (Math.max(1, q.i("page")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private String yuan(int coins) { return String.format("%.2f", coins / (double) s.conf.coin_per_yuan); }

    private static long now() { return System.currentTimeMillis(); }

    private static String today() { return State.day(now()); }

    private List<User> users(Predicate<User> filter, Comparator<User> order) {
        return s.users.values().stream().filter(filter).sorted(order).collect(Collectors.toList());
    }

    private static void mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
    }

    private static void password(String pw) {
        if (pw.length() < 6) throw fail("密码至少6位");
    }

    private void checkCode(String mobile, String code) {
        // A code works only once: a match removes it, so repeating the same request fails, and an
        // empty code never matches.
        if (code.isEmpty() || !code.equals(s.codes.get(mobile))) throw fail("验证码错误");
        s.codes.remove(mobile);
    }

    private String filter(String text) {
        for (String w : s.conf.bad_words) text = text.replace(w, "*".repeat(w.length()));
        return text;
    }

    private String remarkOf(User me, User u) { return me.remarks.getOrDefault(u.id, ""); }

    // ---------------------------------------------------------------- passport

    private Object sendCode(Q q) {
        String mobile = q.s("mobile"), type = q.s("type");
        verified(s.conf.is_code_verify, q);
        mobile(mobile);
        User u = s.byMobile(mobile);
        if ((type.equals("register") || type.equals("bind")) && u != null) throw fail("该手机号已注册");
        if ((type.equals("forget") || type.equals("findadpwd")) && u == null) throw fail("该手机号未注册");
        // Each send replaces the previous code for that mobile. %06d keeps leading zeros, so 4217
        // becomes 004217, and the code is never returned in the response.
        s.codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    /** While the verification switch is "1", a request without the captcha's validate token is refused. */
    private static void verified(String verifySwitch, Q q) {
        if ("1".equals(verifySwitch) && q.s("validate").isEmpty()) throw fail("请先完成安全验证");
    }

    private Object register(Q q) {
        String mobile = q.s("mobile");
        mobile(mobile);
        password(q.s("password"));
        if (s.byMobile(mobile) != null) throw fail("该手机号已注册");
        if (!q.s("agreement").equals("1")) throw fail("请同意用户协议");
        // The invite code is checked before checkCode, so a bad code fails without using up the
        // SMS code.
        User inviter = inviter(q.s("invite_code"));
        checkCode(mobile, q.s("phone_code"));
        User u = new User();
        u.mobile = mobile;
        u.password = q.s("password");
        u.finish_status = 0;
        s.add(u);
        invited(u, inviter);
        s.login(u);
        return loginBean(u);
    }

    /** The user owning an invite code; null for an empty code. */
    private User inviter(String code) {
        if (code.isEmpty()) return null;
        for (User u : s.users.values()) if (code.equals(u.usercode)) return u;
        throw fail("邀请码不存在");
    }

    /** Links u to its inviter once; the inviter earns the invite reward. */
    private void invited(User u, User inviter) {
        // Returns quietly when there is no inviter or one is already linked, so profile can call
        // it on every save. The reward goes to income_coin, not coin.
        if (inviter == null || u.inviter != 0) return;
        if (inviter == u) throw fail("不能填写自己的邀请码");
        u.inviter = inviter.id;
        u.invite_code = inviter.usercode;
        inviter.income_coin += s.conf.invite_reward;
        s.move("invite", 0, inviter.id, 0, s.conf.invite_reward, u.id, 1);
    }

    private Object login(Q q) {
        verified(s.conf.is_login_verify, q);
        String account = q.s("account");
        User u = s.byMobile(account);
        if (u == null) for (User x : s.users.values()) if (x.usercode.equals(account)) u = x;
        if (u == null || q.s("password").isEmpty() || !u.password.equals(q.s("password"))) throw fail("账号或密码错误");
        s.login(u);
        return loginBean(u);
    }

    private Object resetPassword(Q q) {
        User u = s.byMobile(q.s("mobile"));
        if (u == null) throw fail("该手机号未注册");
        password(q.s("password"));
        checkCode(u.mobile, q.s("phone_code"));
        u.password = q.s("password");
        return null;
    }

    private Object third(Q q) {
        String platform = q.s("platform").isEmpty() ? "wechat" : q.s("platform");
        String openid = q.s("openid").isEmpty() ? q.s("code") : q.s("openid");
        if (openid.isEmpty()) throw fail("授权失败");
        // inviter runs before the lookup, so a bad invite code fails even for a returning user,
        // though only a new account gets linked to it.
        User u = null, inviter = inviter(q.s("invite_code"));
        for (User x : s.users.values()) if (openid.equals(x.binds.get(platform))) u = x;
        if (u == null) {
            u = new User();
            u.finish_status = 0;
            u.binds.put(platform, openid);
            s.add(u);
            invited(u, inviter);
        }
        s.login(u);
        return loginBean(u);
    }

    private Map<String, Object> loginBean(User u) {
        return m("userinfo", m("token", u.token, "user_id", u.id, "im_token", "im-" + u.token, "finish_status", u.finish_status,
                "usercode", u.usercode, "nickname", u.nickname, "type", u.type, "mobile", u.mobile, "avatar", u.avatar,
                "gender", u.gender, "age", u.age, "birthday", u.birthday, "city", u.city(s), "is_anchor", u.is_anchor,
                "invite_code", u.inviter == 0 ? null : u.invite_code));
    }

    // ---------------------------------------------------------------- app

    private Object giftList(User me) {
        List<Object> list = new ArrayList<>();
        for (Gift g : s.gifts) list.add(m("id", g.id, "img", g.img, "name", g.name, "price", g.price));
        return m("coin", me.coin, "gift_list", list);
    }

    private Object version() {
        Map<String, Object> v = new LinkedHashMap<>(s.conf.version);
        String apk = "downloads/app-" + v.get("version") + ".apk";
        v.put("downloadurl", s.files.containsKey(apk) ? srv.baseHost() + "/" + apk : "");
        return v;
    }

    // ---------------------------------------------------------------- user

    private Map<String, Object> userInfo(User u) {
        return m("user_id", u.id, "userid", u.id, "is_anchor", u.is_anchor, "gender", u.gender, "vip", s.vipActive(u, 0) ? u.vip : -1,
                "avatar", u.avatar, "nickname", u.nickname, "age", u.age, "usercode", u.usercode, "birthday", u.birthday,
                "city", u.city(s), "album_list", u.album, "dateline", State.time(u.active));
    }

    private Object home(User me) {
        // New counts are the current totals minus the totals seen when social last listed fans or
        // visitors, clamped at 0. For example, 5 fans with 3 seen gives 2; if fans then fall to 2,
        // it gives 0.
        int fans = fans(me).size(), visitors = visitors(me, true).size();
        return m("userinfo", userInfo(me), "usercount", m("follow_count", me.follows.size(), "fans_count", fans,
                        "visitor_count", visitors, "viewer_count", visitors(me, false).size(),
                        "new_fans_count", Math.max(0, fans - me.seen_fans), "new_visitor_count", Math.max(0, visitors - me.seen_visitors)),
                "anchor", m("order_switch", me.order_switch, "open_video_status", me.open_video_status), "tip", "");
    }

    private List<User> fans(User me) { return users(u -> u.follows.contains(me.id), Comparator.comparingInt(u -> u.id)); }

    /** Visits to me (toMe) or by me, newest first. */
    private List<State.Visit> visitors(User me, boolean toMe) {
        List<State.Visit> list = new ArrayList<>();
        // Prepending reverses s.visits. mainPage drops a pair's older visit before appending the
        // new one, so each pair appears once and the latest visit comes first.
        for (State.Visit v : s.visits) if ((toMe ? v.target : v.visitor) == me.id) list.add(0, v);
        return list;
    }

    private Object remark(User me, Q q) {
        User u = other(q.s("user_id"));
        if (q.s("remark").length() > 16) throw fail("备注最多16个字");
        if (q.s("remark").isEmpty()) me.remarks.remove(u.id);
        else me.remarks.put(u.id, q.s("remark"));
        return null;
    }

    private String follow(User me, User u) {
        if (u == me) throw fail("不能关注自己");
        if (me.follows.remove(u.id)) return "delete";
        if (s.blocked(me, u)) throw fail("对方已被拉黑，无法关注");
        me.follows.add(u.id);
        return "add";
    }

    private Object profile(User me, Q q) {
        // The invite code is read only while none is linked, and it is resolved first, so an
        // unknown code fails before any field changes.
        User inviter = me.inviter == 0 ? inviter(q.s("invite_code")) : null;
        if (inviter == me) throw fail("不能填写自己的邀请码");
        if (!q.s("birthday").isEmpty() && State.age(q.s("birthday")) < 18) throw fail("未满18岁无法使用");
        if (!q.s("nickname").isEmpty()) {
            if (q.s("nickname").length() > 16) throw fail("昵称最多16个字");
            me.nickname = q.s("nickname");
        }
        if (q.s("gender").equals("1") || q.s("gender").equals("2")) me.gender = q.i("gender");
        String avatar = q.s("avatar");
        if (avatar.contains("uploads/")) me.avatar = avatar;
        else if (!avatar.isEmpty() && !avatar.equals("null") && !me.last_header.isEmpty()) me.avatar = me.last_header;
        if (s.cities.containsKey(q.s("cityId"))) me.city_id = q.s("cityId");
        if (!q.s("birthday").isEmpty()) {
            me.birthday = q.s("birthday");
            me.age = State.age(me.birthday);
        }
        invited(me, inviter);
        if (q.p.containsKey("albums")) {
            me.album = Arrays.stream(q.s("albums").split(",")).map(String::trim)
                    .filter(a -> a.contains("uploads/")).collect(Collectors.toList());
        }
        if (me.nickname.isEmpty() || me.gender == 0) throw fail("请完善昵称和性别");
        me.finish_status = 1;
        return loginBean(me);
    }

    private Object mainPage(User me, User u) {
        if (u != me) {
            s.visits.removeIf(v -> v.visitor == me.id && v.target == u.id);
            State.Visit v = new State.Visit();
            v.visitor = me.id;
            v.target = u.id;
            v.time = now();
            s.visits.add(v);
        }
        String remark = remarkOf(me, u);
        List<Object> skills = new ArrayList<>();
        UserSkill k = u.is_anchor == 1 ? u.skill() : null;
        if (k != null) {
            State.Skill sk = s.skill(k.skill_id);
            skills.add(m("id", k.skill_id, "name", sk.name, "icon", sk.icon, "price", String.valueOf(k.price),
                    "service_count", k.service_count, "score", String.format("%.1f", k.score)));
        }
        return m("album", u.album,
                "info", m("avatar", u.avatar, "nickname", u.nickname, "city", u.city(s), "usercode", u.usercode, "gender", u.gender,
                        "age", u.age, "remarkName", remark, "remark_name", remark, "userId", u.id, "user_id", u.id,
                        "is_follow", me.follows.contains(u.id) ? 1 : 0, "fans_count", fans(u).size(), "vip", s.vipActive(u, 0) ? u.vip : -1),
                "gifts", giftsReceived(u), "dynamic", dynamicImages(u),
                "anchor", m("video_status", s.busy(u.id) ? 1 : 0, "open_video_status", u.open_video_status, "order_switch", u.order_switch),
                "skill", skills, "guard", guardInfo(u, me));
    }

    private List<String> dynamicImages(User u) {
        List<String> list = new ArrayList<>();
        for (Dyn d : s.dynamics.values()) if (d.uid == u.id && !d.deleted) list.addAll(0, d.images);
        return list;
    }

    private List<Object> giftsReceived(User u) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Move mv : s.moves) if (mv.kind.equals("gift") && mv.receiver == u.id) counts.merge(mv.ref, mv.num, Integer::sum);
        List<Object> list = new ArrayList<>();
        counts.forEach((id, n) -> {
            Gift g = s.gift(id);
            list.add(m("id", id, "img", g.img, "name", g.name, "total", String.valueOf(n)));
        });
        return list;
    }

    private Object invite(User me) {
        List<User> invited = users(u -> u.inviter == me.id, Comparator.comparingLong(u -> -u.created));
        double reward = s.moves.stream().filter(mv -> mv.kind.equals("invite") && mv.receiver == me.id).mapToInt(mv -> mv.income).sum();
        return m("reward", s.lists.get("invite_rules").stream().map(r -> r.get("text")).collect(Collectors.toList()),
                "total", m("total_reward", reward, "total_invite", invited.size()),
                "share", m("url_wechat", srv.baseHost() + "/invite?code=" + me.usercode), "qrcode", qrcode(me), "usercode", me.usercode);
    }

    /** URL of a PNG QR code of the user's invite link, made once and served under uploads/qrcode/. */
    private String qrcode(User me) {
        String path = "uploads/qrcode/" + me.usercode + ".png";
        if (!s.files.containsKey(path)) {
            try {
                com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(srv.baseHost() + "/invite?code=" + me.usercode, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", png);
                State.Upload up = new State.Upload();
                up.contentType = "image/png";
                up.bytes = png.toByteArray();
                s.files.put(path, up);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return srv.baseHost() + "/" + path;
    }

    private Map<String, Object> socialRow(User me, User u, long time) {
        return m("userid", u.id, "vip", s.vipActive(u, 0) ? u.vip : -1, "avatar", u.avatar, "nickname", u.nickname, "gender", u.gender,
                "city", u.city(s), "age", u.age, "add_time", time == 0 ? "" : State.time(time), "create_time", time == 0 ? "" : State.time(time),
                "is_watch", me.follows.contains(u.id) ? 1 : 0, "is_fans", u.follows.contains(me.id) ? 1 : 0,
                "is_follow", me.follows.contains(u.id) ? 1 : 0);
    }

    private Object social(User me, String which, Q q) {
        List<Object> rows = new ArrayList<>();
        switch (which) {
            case "follow_list" -> { for (int id : me.follows) rows.add(0, socialRow(me, s.user(id), 0)); }
            case "fans_list" -> {
                for (User u : fans(me)) rows.add(socialRow(me, u, 0));
                // Opening the fans or visitor list marks them all seen, which resets the new
                // counts in home. The viewer list leaves the seen counts alone.
                me.seen_fans = rows.size();
            }
            default -> {
                boolean toMe = which.equals("visitor_list");
                List<State.Visit> visits = visitors(me, toMe);
                for (State.Visit v : visits) rows.add(socialRow(me, s.user(toMe ? v.visitor : v.target), v.time));
                if (toMe) me.seen_visitors = visits.size();
            }
        }
        return m("list", page(rows, q));
    }

    private Object binds(User me) {
        return m("mobile", me.mobile, "wechat", me.binds.getOrDefault("wechat", ""), "qq", me.binds.getOrDefault("qq", ""),
                "weibo", me.binds.getOrDefault("weibo", ""));
    }

    private Object bindMobile(User me, Q q) {
        String mobile = q.s("mobile");
        mobile(mobile);
        User owner = s.byMobile(mobile);
        if (owner != null && owner != me) throw fail("该手机号已被绑定");
        if (!q.s("password").isEmpty()) password(q.s("password"));
        checkCode(mobile, q.s("phone_code"));
        me.mobile = mobile;
        if (!q.s("password").isEmpty()) me.password = q.s("password");
        return null;
    }

    private Object bindPlatform(User me, Q q) {
        String platform = q.s("platform"), openid = q.s("openid");
        if (platform.isEmpty() || openid.isEmpty()) throw fail("授权失败");
        for (User u : s.users.values()) if (u != me && openid.equals(u.binds.get(platform))) throw fail("该账号已绑定其他用户");
        me.binds.put(platform, openid);
        return null;
    }

    private Object blackList(User me, Q q) {
        List<Object> rows = new ArrayList<>();
        for (int id : me.blacks) rows.add(0, socialRow(me, s.user(id), 0));
        return m("list", page(rows, q));
    }

    private Object report(User me, Q q) {
        if (s.lists.get("report_cate").stream().noneMatch(c -> ((Number) c.get("id")).intValue() == q.i("cate_id")))
            throw fail("请选择举报类型");
        if (q.s("content").length() > 300) throw fail("举报内容最多300字");
        State.Report r = new State.Report();
        r.uid = me.id;
        r.type = q.i("type");
        r.cate_id = q.i("cate_id");
        r.report_uid = q.s("report_uid");
        r.content = q.s("content");
        r.time = now();
        s.reports.add(r);
        return null;
    }

    private String black(User me, User u) {
        if (u == me) throw fail("不能拉黑自己");
        if (me.blacks.remove(u.id)) return "delete";
        me.blacks.add(u.id);
        me.follows.remove(u.id);
        u.follows.remove(me.id);
        return "add";
    }

    private Map<String, Object> dynRow(User me, Dyn d) {
        User a = s.user(d.uid);
        return m("id", String.valueOf(d.id), "user_id", String.valueOf(d.uid), "nickname", a.nickname, "avatar", a.avatar,
                "gender", a.gender, "age", a.age, "city", a.city(s), "vip", s.vipActive(a, 0) ? a.vip : -1, "content", d.content,
                "images", d.images, "create_time", State.time(d.time), "like_num", d.likes.size(),
                "is_like", d.likes.contains(me.id) ? 1 : 0, "gift_num", d.gifts, "is_follow", me.follows.contains(d.uid) ? 1 : 0);
    }

    private Object userDynamics(User me, User u) {
        List<Object> rows = new ArrayList<>();
        for (Dyn d : s.dynamics.values()) if (d.uid == u.id && !d.deleted) rows.add(0, dynRow(me, d));
        return m("list", rows);
    }

    private Object inviteList(User me, Q q) {
        List<Object> rows = new ArrayList<>();
        for (User u : users(x -> x.inviter == me.id, Comparator.comparingLong(x -> -x.created))) {
            Map<String, Object> row = socialRow(me, u, u.created);
            row.put("reward_money", yuan(s.conf.invite_reward));
            rows.add(row);
        }
        return m("list", page(rows, q));
    }

    private Object lite(User u) {
        int paid = 0, got = 0;
        for (Move mv : s.moves) {
            if (mv.payer == u.id && isSpend(mv)) paid += mv.coins;
            if (mv.receiver == u.id && isSpend(mv)) got += mv.income;
        }
        return m("avatar", u.avatar, "nickname", u.nickname, "wealth_value", (double) paid, "account_value", (double) u.coin,
                "love_value", (double) got, "city", u.city(s), "age", u.age, "is_anchor", u.is_anchor, "gender", u.gender, "userid", u.id);
    }

    private static boolean isSpend(Move mv) {
        return mv.kind.equals("gift") || mv.kind.equals("call") || mv.kind.equals("guard") || mv.kind.equals("im");
    }

    private Object callList(User me, Q q) {
        List<Object> rows = new ArrayList<>();
        for (Room r : s.rooms.values()) {
            if (r.caller != me.id && r.callee != me.id) continue;
            User o = s.user(r.caller == me.id ? r.callee : r.caller);
            // A started call reports 4 whatever its end_type. A call that never started reports
            // end_type when it is 1 to 3, otherwise 1.
            int status = r.started > 0 ? 4 : (r.end_type >= 1 && r.end_type <= 3 ? r.end_type : 1);
            rows.add(0, m("calltype", 1, "status", status, "type", r.caller == me.id ? 1 : 2, "call_amount", String.valueOf(r.paid),
                    "call_income", String.valueOf(r.income), "call_time", calls.seconds(r), "create_time", State.time(r.created),
                    "avatar", o.avatar, "nickname", o.nickname, "userid", o.id));
        }
        return m("list", page(rows, q));
    }

    private Object member(User me, int type) {
        List<Object> plans = new ArrayList<>();
        String banner = "";
        for (State.Plan p : s.plans) {
            // per is the price per day to one decimal: 30 over 30 days gives 1.0. A plan with 0
            // days gets an empty string instead of a division by zero.
            if (p.type == type) plans.add(m("id", p.id, "img", p.img, "name", p.name, "price", String.valueOf(p.price),
                    "per", p.days == 0 ? "" : String.format("%.1f", p.price / (double) p.days)));
            if (p.type == 1 && banner.isEmpty()) banner = p.img;
        }
        boolean on = s.vipActive(me, type);
        long left = me.vip_expire == 0 ? 0 : Math.max(0, (me.vip_expire - now()) / 86400000L);
        return m("info", m("id", me.id, "nickname", me.nickname, "avatar", me.avatar, "on", on ? 1 : 0, "surplus", left,
                        "longs", on && me.vip_expire == 0 ? 1 : 0, "expire_date", !on ? "" : me.vip_expire == 0 ? "永久" : State.day(me.vip_expire),
                        "list", plans),
                "banner", m("pic", banner), "operation", m("rank_hide", me.rank_hide ? 1 : 0, "no_greet", me.no_greet ? 1 : 0),
                "privileges", s.lists.get("privileges_" + type));
    }

    private Object privileges(User me, Q q) {
        boolean rank = q.s("type").equals("rank");
        if (!rank && !q.s("type").equals("greet")) throw fail("未知特权");
        if (!s.vipActive(me, rank ? 0 : 1)) throw fail(rank ? "您还不是会员,请先开通会员" : "您还不是超级会员,请先开通超级会员");
        if (rank) me.rank_hide = q.i("value") == 1;
        else me.no_greet = q.i("value") == 1;
        return null;
    }

    private Object setKid(User me, Q q) {
        if (!q.s("password").matches("\\d{4}")) throw fail("请输入4位数字密码");
        me.kid_password = q.s("password");
        me.kid_open = 1;
        return null;
    }

    private Object switchKid(User me, Q q) {
        if (!q.s("password").equals(me.kid_password)) throw fail("密码不正确");
        me.kid_open = q.i("is_open") == 1 ? 1 : 0;
        return null;
    }

    private Object verifyKidCode(User me, Q q) {
        if (!q.s("mobile").equals(me.mobile)) throw fail("手机号与绑定手机号不一致");
        checkCode(me.mobile, q.s("phone_code"));
        me.kid_open = 0;
        me.kid_password = "";
        return null;
    }

    private Object advert(User me) {
        List<Map<String, Object>> ads = s.lists.get("advert");
        boolean show = !ads.isEmpty() && !today().equals(me.ad_day);
        if (show) me.ad_day = today();
        Map<String, Object> ad = new LinkedHashMap<>(ads.isEmpty() ? m("image", "", "link_type", 0, "link_url", "") : ads.get(0));
        ad.put("status", show ? 1 : 0);
        return m("advert", ad);
    }

    // ---------------------------------------------------------------- dynamics and uploads

    private Object feed(User me, Q q) {
        int type = q.i("type");
        String city = q.s("city").isEmpty() ? me.city_id : q.s("city");
        List<Dyn> list = new ArrayList<>();
        for (Dyn d : s.dynamics.values()) {
            User a = s.user(d.uid);
            if (d.deleted || s.blocked(me, a)) continue;
            // && binds tighter than ||. Type 0 keeps the chosen city, type 2 keeps followed
            // authors, and other types keep everything. Type 1 then sorts by likes, and because
            // the sort is stable, ties stay newest first.
            if (type == 0 && !a.city_id.equals(city) || type == 2 && !me.follows.contains(a.id)) continue;
            list.add(0, d);
        }
        if (type == 1) list.sort(Comparator.comparingInt((Dyn d) -> -d.likes.size()));
        return m("list", page(list, q).stream().map(d -> dynRow(me, d)).collect(Collectors.toList()));
    }

    private Dyn myDynamic(User me, Q q) {
        Dyn d = s.dynamics.get(q.i("dynamic_id"));
        if (d == null || d.deleted) throw fail("动态不存在");
        if (d.uid != me.id) throw fail("只能操作自己的动态");
        return d;
    }

    private Object deleteDynamic(User me, Q q) {
        myDynamic(me, q).deleted = true;
        return null;
    }

    private Object publish(User me, Q q) {
        if (me.is_anchor != 1) throw fail("通过主播认证才能发布动态");
        Dyn d = new Dyn();
        // s.seq numbers dynamics, orders, uploads, IM records and greetings alike, so an id is
        // unique across all of them.
        d.id = s.seq++;
        d.uid = me.id;
        d.content = filter(q.s("content"));
        d.time = now();
        s.dynamics.put(d.id, d);
        return m("dynamic_id", String.valueOf(d.id));
    }

    private Object publishImage(User me, Q q) {
        // With file parts, only the first file is stored, as a header, whatever its part name.
        // Without them, the call sets images on one of the caller's own dynamics, and each image
        // must already be an uploaded path.
        if (!q.files.isEmpty()) {   // avatar upload at sign-up (part "header")
            me.last_header = store("header", q, 0);
            return me.last_header;
        }
        Dyn d = myDynamic(me, q);
        List<String> images = Arrays.stream(q.s("images").split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        for (String img : images) if (!s.files.containsKey(img)) throw fail("图片不存在: " + img);
        d.images = images;
        return null;
    }

    private String store(String kind, Q q, int i) {
        String name = q.fileNames.get(i)[1];
        int dot = name.lastIndexOf('.');
        String path = "uploads/" + kind + "/" + (s.seq++) + (dot < 0 ? ".jpg" : name.substring(dot).toLowerCase());
        State.Upload up = new State.Upload();
        up.bytes = q.files.get(i);
        up.contentType = path.endsWith(".png") ? "image/png" : "image/jpeg";
        s.files.put(path, up);
        return path;
    }

    private Object uploadImages(User me, Q q) {
        if (q.files.isEmpty()) throw fail("请选择图片");
        String kind = Arrays.asList("dynamic", "album", "audit").contains(q.s("type")) ? q.s("type") : "misc";
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < q.files.size(); i++) list.add(m("url", store(kind, q, i)));
        return list;
    }

    private Object like(User me, Q q) {
        Dyn d = s.dynamics.get(q.i("dynamic_id"));
        if (d == null || d.deleted) throw fail("动态不存在");
        if (d.likes.remove(me.id)) return "delete";
        d.likes.add(me.id);
        return "add";
    }

    private Object dynamicGift(User me, Q q) {
        Dyn d = s.dynamics.get(q.i("dynamic_id"));
        if (d == null || d.deleted) throw fail("动态不存在");
        int num = Math.max(1, q.i("num"));
        s.give(me, s.user(d.uid), s.gifts.get(0), num);
        d.gifts += num;
        return null;
    }

    // ---------------------------------------------------------------- anchor

    private Object orderSwitch(User me, Q q) {
        if (!q.s("status").equals("1") && !q.s("status").equals("2")) throw fail("参数错误");
        me.order_switch = q.s("status");
        return null;
    }

    private boolean stepsDone(User u) {
        return u.agreed_protocol && u.selfie > 0 && u.album.size() >= s.conf.min_album && !u.skills.isEmpty();
    }

    private Object anchorStatus(User me) {
        return m("anchor_status", me.is_anchor, "apply_status", me.is_anchor == 1 ? 3 : stepsDone(me) ? 1 : 0,
                "finish_status", me.finish_status, "agree_protocol", me.agreed_protocol ? 1 : 0, "camera_status", me.selfie > 0 ? 1 : 0,
                "photo_status", me.album.size() >= s.conf.min_album ? 1 : 0, "skill_status", me.skills.isEmpty() ? 0 : 1);
    }

    private Object selfieExample(User me) {
        return m("action_image", s.conf.selfie.get("action_image"), "action_type", s.conf.selfie.get("action_type"),
                "audit_status", me.selfie, "audit_remark", "");
    }

    private Object agreeProtocol(User me, Q q) {
        if (!q.s("agreement").equals("1")) throw fail("请同意主播服务协议");
        me.agreed_protocol = true;
        return true;
    }

    private Object selfie(User me, Q q) {
        if (!s.files.containsKey(q.s("photo"))) throw fail("请先上传照片");
        me.selfie = 1;
        return true;
    }

    private Object skillSetting(User me) {
        List<Object> list = new ArrayList<>();
        for (UserSkill k : me.skills) {
            if (k.status != 3) continue;
            State.Skill sk = s.skill(k.skill_id);
            list.add(m("skill_icon", sk.icon, "skill_name", sk.name, "score", String.format("%.1f", k.score),
                    "service_count", k.service_count, "price", String.valueOf(k.price), "skill_id", k.skill_id));
        }
        return list;
    }

    private Object setPrice(User me, Q q) {
        UserSkill k = me.skills.stream().filter(x -> x.skill_id == q.i("skill_id")).findFirst().orElseThrow(() -> fail("技能不存在"));
        int price;
        try {
            // intValueExact accepts 20 and 20.0 but rejects 20.5 and values beyond int range. An
            // empty or non-numeric price throws NumberFormatException, which is caught too.
            price = new BigDecimal(q.s("price")).intValueExact();
        } catch (RuntimeException e) {
            throw fail("价格必须为整数");
        }
        if (price < s.conf.min_price || price > s.conf.max_price)
            throw fail("价格需在" + s.conf.min_price + "-" + s.conf.max_price + "云钻之间");
        k.price = price;
        return null;
    }

    private Object mySkills(User me) {
        List<Object> list = new ArrayList<>();
        for (State.Skill sk : s.skills) {
            UserSkill k = me.skills.stream().filter(x -> x.skill_id == sk.id).findFirst().orElse(null);
            list.add(m("id", sk.id, "icon", sk.icon, "name", sk.name, "status", k != null && k.status == 1 ? 1 : 0,
                    "is_add", k != null && k.status == 3 ? 1 : 0));
        }
        return list;
    }

    private Object addSkill(User me, Q q) {
        String[] ids = q.s("skills").split(",");
        // A user holds at most one skill. It starts at min_price with status 1, and only approve
        // raises it to 3.
        if (!me.skills.isEmpty() || ids.length != 1) throw fail("只能添加一个技能");
        State.Skill sk;
        try {
            sk = s.skill(Integer.parseInt(ids[0].trim()));
        } catch (NumberFormatException e) {
            sk = null;
        }
        if (sk == null) throw fail("技能不存在");
        UserSkill k = new UserSkill();
        k.skill_id = sk.id;
        k.price = s.conf.min_price;
        k.status = 1;
        me.skills.add(k);
        return null;
    }

    private Object videoStatus(User me, Q q) {
        if (me.is_anchor != 1) throw fail("通过主播认证才能使用该功能");
        me.open_video_status = q.i("status") == 1 ? 1 : 0;
        return m("open_video_status", me.open_video_status, "video_status", s.busy(me.id) ? 1 : 0, "order_switch", me.order_switch);
    }

    private Object apply(User me) {
        if (me.is_anchor == 1) throw fail("您已经是主播了");
        // Nothing changes here: the user becomes an anchor only in approve, once stepsDone holds.
        if (!stepsDone(me)) throw fail("请先完成认证步骤");
        return null;
    }

    /** Test hook body: approves the user's pending skills, greetings and, with all steps done, the anchor application. */
    void approve(User u) {
        for (UserSkill k : u.skills) k.status = 3;
        for (State.Greet g : s.greets.values()) if (g.uid == u.id && g.status == 0) g.status = 1;
        if (stepsDone(u)) u.is_anchor = 1;
    }

    // ---------------------------------------------------------------- tasks

    private int progress(User me, State.Task t) {
        Long since = me.tasks.get(t.task_id);
        if (since == null) return 0;
        int n = 0;
        // Counts moves of the task's kind made since the task was taken. For call tasks, calls
        // received count as well as calls paid for.
        for (Move mv : s.moves)
            if (mv.kind.equals(t.kind) && mv.time >= since && (mv.payer == me.id || t.kind.equals("call") && mv.receiver == me.id)) n++;
        return n;
    }

    private Object taskList(User me) {
        List<Object> list = new ArrayList<>();
        for (State.Task t : s.tasks) {
            int done = Math.min(t.target, progress(me, t));
            // tasks_done.add is true only the first time, so the reward is paid once. Rewards are
            // granted lazily, when either task list is read.
            if (done >= t.target && me.tasks_done.add(t.task_id)) {
                me.coin += t.reward_coin;
                s.move("task", 0, me.id, 0, t.reward_coin, t.task_id, 1);
            }
            int status = me.tasks_done.contains(t.task_id) ? 2 : me.tasks.containsKey(t.task_id) ? 1 : 0;
            list.add(m("task_id", t.task_id, "task_name", t.task_name, "task_desc", t.task_desc, "done_desc", t.done_desc,
                    "reward_coin", t.reward_coin, "task_status", status, "done_rate", done / (double) t.target));
        }
        return m("task_list", list, "task_rule", s.conf.task_rule);
    }

    private Object takeTask(User me, Q q) {
        if (s.tasks.stream().noneMatch(t -> t.task_id == q.i("task_id"))) throw fail("任务不存在");
        if (me.tasks.putIfAbsent(q.i("task_id"), now()) != null) throw fail("任务已领取");
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object missions(User me) {
        Map<String, Object> tasks = (Map<String, Object>) taskList(me);
        return m("jifen_sign_info", m("status", today().equals(me.sign_day) ? 1 : 0, "num", me.points),
                "share", m("url", srv.baseHost() + "/invite?code=" + me.usercode, "title", me.nickname), "list", tasks.get("task_list"));
    }

    private void sign(User me) {
        if (today().equals(me.sign_day)) throw fail("今天已签到");
        me.sign_day = today();
        me.points += s.conf.sign_points;
    }

    private Object share(User me, Q q) {
        // The day is tracked separately for each share type, so sharing two different types on the
        // same day earns points twice.
        if (!today().equals(me.shares.put(q.s("type"), today()))) {   // first share of the day earns points
            me.points += s.conf.sign_points;
        }
        return m("num", me.points);
    }

    // ---------------------------------------------------------------- ranks and guards

    private Object rank(User me, String which, Q q) {
        // Type 4 starts at local midnight, 1 at seven days ago and 2 at thirty days ago; any other
        // type counts all time.
        long since = switch (q.i("type")) {
            case 4 -> java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            case 1 -> now() - 7 * 86400000L;
            case 2 -> now() - 30 * 86400000L;
            default -> 0;
        };
        Map<Integer, Integer> sums = new HashMap<>();
        if (which.equals("invite")) {
            for (User u : s.users.values()) if (u.inviter != 0 && u.created >= since) sums.merge(u.inviter, 1, Integer::sum);
        } else {
            for (Move mv : s.moves) {
                if (mv.time < since || !isSpend(mv)) continue;
                switch (which) {
                    case "love" -> sums.merge(mv.receiver, mv.income, Integer::sum);
                    case "gift" -> { if (mv.kind.equals("gift")) sums.merge(mv.receiver, mv.coins, Integer::sum); }
                    // wealth and rich both rank payers by coins spent, leaving out users who have
                    // rank_hide set.
                    default -> { if (!s.user(mv.payer).rank_hide) sums.merge(mv.payer, mv.coins, Integer::sum); }
                }
            }
        }
        List<Integer> ids = sums.keySet().stream().filter(id -> s.user(id) != null)
                .sorted(Comparator.comparingInt((Integer id) -> -sums.get(id)).thenComparingInt(id -> id)).collect(Collectors.toList());
        List<Object> rows = new ArrayList<>();
        // Rows run from highest total down, with ties going to the lower id. myrank stays a row
        // numbered 0 with the caller's own total unless the caller appears in the list.
        Object mine = rankRow(me, me, 0, sums.getOrDefault(me.id, 0));
        for (int i = 0; i < ids.size(); i++) {
            Map<String, Object> row = rankRow(me, s.user(ids.get(i)), i + 1, sums.get(ids.get(i)));
            rows.add(row);
            if (ids.get(i) == me.id) mine = row;
        }
        return m("list", page(rows, q), "myrank", mine);
    }

    private Map<String, Object> rankRow(User me, User u, int no, int total) {
        String remark = remarkOf(me, u);
        return m("no", no, "user_id", u.id, "avatar", u.avatar, "nickname", u.nickname, "totalMoney", String.valueOf(total),
                "total_money", String.valueOf(total), "remarkName", remark, "remark_name", remark);
    }

    /** Guard charms bought for u, per buyer, biggest first. */
    private List<Map.Entry<Integer, Integer>> guards(User u) {
        Map<Integer, Integer> sums = new HashMap<>();
        for (Move mv : s.moves) if (mv.kind.equals("guard") && mv.receiver == u.id) sums.merge(mv.payer, mv.num, Integer::sum);
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(sums.entrySet());
        list.sort(Comparator.comparingInt((Map.Entry<Integer, Integer> e) -> -e.getValue()).thenComparingInt(Map.Entry::getKey));
        return list;
    }

    private Map<String, Object> guardInfo(User u, User me) {
        List<Map.Entry<Integer, Integer>> g = guards(u);
        User top = g.isEmpty() ? null : s.user(g.get(0).getKey());
        int topNum = g.isEmpty() ? 0 : g.get(0).getValue();
        int mine = g.stream().filter(e -> e.getKey() == me.id).mapToInt(Map.Entry::getValue).sum();
        List<String> avatars = g.stream().limit(4).map(e -> s.user(e.getKey()).avatar).collect(Collectors.toList());
        // diff_num is how many charms the caller needs to pass the top guard: top 10 and mine 4
        // gives 7. It is 0 when the caller is already top.
        return m("avatar", top == null ? "" : top.avatar, "nickname", top == null ? "" : top.nickname, "intimate_num", (double) topNum,
                "guard_price", s.conf.guard_price, "diff_num", top == me ? 0 : topNum - mine + 1,
                "guard_person_total", g.size(), "guard_symbol_total", g.stream().mapToInt(Map.Entry::getValue).sum(), "list", avatars);
    }

    private List<Object> guardRows(User u) {
        List<Object> rows = new ArrayList<>();
        List<Map.Entry<Integer, Integer>> g = guards(u);
        for (int i = 0; i < g.size(); i++) {
            User x = s.user(g.get(i).getKey());
            int coins = g.get(i).getValue() * s.conf.guard_price;
            rows.add(m("no", i + 1, "user_id", x.id, "avatar", x.avatar, "nickname", x.nickname, "totalMoney", (double) coins, "total_money", (double) coins));
        }
        return rows;
    }

    private User guard(User me, Q q) {
        User u = other(q.s("user_id"));
        if (u == me) throw fail("不能守护自己");
        int num = q.i("guard_num");
        if (num <= 0) throw fail("请选择守护数量");
        if (q.i("guard_price") != s.conf.guard_price) throw fail("守护价格已变动，请刷新");
        int cost = num * s.conf.guard_price;
        if (me.coin < cost) throw noCoin();
        me.coin -= cost;
        u.income_coin += s.share(cost);
        s.move("guard", me.id, u.id, cost, s.share(cost), q.i("room_id"), num);
        return u;
    }

    private Object roomGuard(User me, Q q) {
        Room r = s.rooms.get(q.i("room_id"));
        if (r == null || r.caller != me.id && r.callee != me.id) throw fail("通话不存在");
        Map<String, Object> info = guardInfo(guard(me, q), me);
        return m("guard_price", info.get("guard_price"), "diff_num", info.get("diff_num"));
    }

    // ---------------------------------------------------------------- wallet

    private Object walletIndex(User me) {
        int buy = 0, coins = 0;
        for (State.Order o : s.orders.values()) if (o.uid == me.id && o.paid && o.kind.equals("coin")) { buy += o.price; coins += o.amount; }
        return m("account", m("money", yuan(me.income_coin), "income_money", yuan(me.income_coin), "coin", me.coin, "income_coin", me.income_coin,
                "total_buy_money", String.valueOf(buy), "total_buy_coin", coins, "status", 1));
    }

    private Object goods(User me, Q q) {
        if (q.i("type") != 2 && q.i("type") != 6) throw fail("不支持的支付方式");
        List<Object> list = new ArrayList<>();
        for (State.Goods g : s.goods) list.add(m("id", g.id, "amount", g.amount, "price", g.price));
        return m("has_h5_payment_pay", 1, "has_wechat_pay", 1, "has_alipay_pay", 1, "list", list, "money", yuan(me.coin),
                "income_money", yuan(me.income_coin), "coin", me.coin, "income_coin", me.income_coin);
    }

    private Object recharge(User me, Q q) {
        String channel = q.s("channel");
        if (s.lists.get("pay_list").stream().noneMatch(p -> channel.equals(p.get("channel")))) throw fail("不支持的支付方式");
        State.Order o = new State.Order();
        if (q.i("type") == 1) {
            State.Plan p = s.plans.stream().filter(x -> x.id == q.i("goods_id")).findFirst().orElseThrow(() -> fail("商品不存在"));
            o.kind = "vip";
            o.price = p.price;
            o.amount = p.days;
            o.plan_type = p.type;
        } else {
            State.Goods g = s.goods.stream().filter(x -> x.id == q.i("goods_id")).findFirst().orElseThrow(() -> fail("商品不存在"));
            o.kind = "coin";
            o.price = g.price;
            o.amount = g.amount;
        }
        o.id = s.seq++;
        o.uid = me.id;
        o.goods_id = q.i("goods_id");
        o.channel = channel;
        o.time = now();
        s.orders.put(o.id, o);
        String h5 = srv.baseHost() + "/pay?order=" + o.id;
        boolean wechat = channel.equals("wechat");
        return m("pay_info", channel.equals("alipay") ? "out_trade_no=" + o.id + "&total_amount=" + o.price : h5, "h5_pay_info", h5,
                "platform_type", wechat ? 2 : 333, "wxpay_params", !wechat ? null : m("appid", "", "partnerid", "stub",
                        "prepayid", "order-" + o.id, "noncestr", Integer.toHexString(o.id * 7919), "timestamp", o.time / 1000,
                        "packagex", "Sign=WXPay", "sign", Integer.toHexString(("order-" + o.id).hashCode())));
    }

    /** Test hook body: the payment of an order succeeded. */
    void paid(State.Order o) {
        if (o.paid) return;
        o.paid = true;
        User u = s.user(o.uid);
        if (o.kind.equals("coin")) {
            u.coin += o.amount;
            s.move("recharge", 0, u.id, 0, o.amount, o.id, 1);
            return;
        }
        boolean active = s.vipActive(u, 0);
        // With an active VIP of the same plan, the days are added to its expiry, so 10 days left
        // plus a 30-day plan gives 40. A higher plan starts from now and drops the old time. An
        // amount of 0 makes the VIP permanent.
        if (active && (u.vip > o.plan_type || u.vip == o.plan_type && u.vip_expire == 0)) return;   // already better
        long base = active && u.vip == o.plan_type ? u.vip_expire : now();
        u.vip = o.plan_type;
        u.vip_expire = o.amount == 0 ? 0 : base + o.amount * 86400000L;
    }

    private static final Map<String, Integer> BILL_TYPE = Map.of("recharge", 1, "withdraw", 2, "call", 3, "gift", 4, "im", 7,
            "guard", 9, "task", 11, "invite", 5, "pin", 5);

    private Object bills(User me, Q q) {
        int cate = q.i("cate_id");
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < s.moves.size(); i++) {
            Move mv = s.moves.get(i);
            boolean out = mv.payer == me.id, in = mv.receiver == me.id && mv.income > 0;
            int type = BILL_TYPE.getOrDefault(mv.kind, 5);
            // && binds before ||. A move is skipped when the caller neither paid it nor received
            // income from it, or when cate_id is non-zero and differs from its type. Kinds not in
            // BILL_TYPE count as 5.
            if (!out && !in || cate != 0 && cate != type) continue;
            User o = s.user(out ? mv.receiver : mv.payer);
            Gift g = mv.kind.equals("gift") ? s.gift(mv.ref) : null;
            String desc = switch (mv.kind) {
                case "invite" -> "邀请奖励";
                case "task" -> "任务奖励";
                case "pin" -> "推荐置顶";
                default -> "";
            };
            rows.add(0, m("id", i + 1, "type", type, "icon", g != null ? g.img : o != null ? o.avatar : "",
                    "from_username", o == null ? "" : o.nickname, "account_type", in ? 2 : 1,
                    "change_value", out ? "-" + mv.coins : "+" + mv.income, "system_str", desc, "create_time", State.time(mv.time)));
        }
        return m("list", page(rows, q));
    }

    private Object withdrawInfo(User me) {
        String[] ali = me.accounts.getOrDefault("1", new String[]{"", ""}), wx = me.accounts.getOrDefault("2", new String[]{"", ""}),
                bank = me.accounts.getOrDefault("3", new String[]{"", ""});
        List<Object> list = new ArrayList<>();
        for (State.Exchange e : s.exchanges) list.add(m("exchange_id", e.exchange_id, "money", e.money, "coin_num", e.coin_num));
        return m("money", yuan(me.coin), "income_money", yuan(me.income_coin), "list", list,
                "min_money", s.exchanges.stream().mapToInt(e -> e.money).min().orElse(0),
                "max_money", s.exchanges.stream().mapToInt(e -> e.money).max().orElse(0),
                "alipay_withdrawal", s.conf.withdraw, "wechat_withdrawal", s.conf.withdraw, "yhk_withdrawal", s.conf.withdraw,
                "rule", s.conf.withdraw_rule, "alipay_account", ali[1], "wechat_account", wx[1], "wechat_card_name", wx[0],
                "yhk_account", bank[1], "yhk_card_name", bank[0], "alipay_status", ali[1].isEmpty() ? 0 : 1,
                "wechat_status", wx[1].isEmpty() ? 0 : 1, "yhk_status", bank[1].isEmpty() ? 0 : 1);
    }

    private Object bindAccount(User me, String type, Q q) {
        if (!Arrays.asList("1", "2", "3").contains(type)) throw fail("不支持的账户类型");
        if (q.s("card_name").isEmpty() || q.s("card_account").isEmpty()) throw fail("请填写完整的账户信息");
        me.accounts.put(type, new String[]{q.s("card_name"), q.s("card_account")});
        return null;
    }

    private Object account(User me, String type) {
        String[] a = me.accounts.getOrDefault(type, new String[]{"", ""});
        return m("card_name", a[0], "card_account", a[1]);
    }

    private Object withdraw(User me, Q q) {
        State.Exchange e = s.exchanges.stream().filter(x -> x.exchange_id == q.i("exchange_id")).findFirst().orElseThrow(() -> fail("请选择提现金额"));
        if (!me.accounts.containsKey(q.s("type"))) throw fail("请先绑定提现账户");
        int cost = Integer.parseInt(e.coin_num);
        if (me.income_coin < cost) throw fail("可提现余额不足");
        me.income_coin -= cost;
        s.move("withdraw", me.id, 0, cost, 0, e.exchange_id, e.money);
        return null;
    }

    // ---------------------------------------------------------------- chat and calls

    private Map<String, Object> callBean(Room r, User me) {
        User caller = s.user(r.caller), callee = s.user(r.callee);
        State.Skill sk = s.skill(r.skill_id);
        Map<String, Object> porn = new LinkedHashMap<>(s.conf.porn_check);
        porn.put("period_array", porn.get("periodArray"));
        Map<String, Object> guard = guardInfo(callee, caller);
        return m("socket_url", srv.socketUrl(r.id, me), "room_id", r.id, "to_uid", callee.id, "to_avatar", callee.avatar,
                "to_nickname", callee.nickname, "to_remark_name", remarkOf(caller, callee), "from_uid", caller.id,
                "from_avatar", caller.avatar, "from_nickname", caller.nickname,
                "skill", m("id", sk.id, "name", sk.name, "price", String.valueOf(r.price)), "porn_checkV2", porn,
                "guard", m("diff_num", guard.get("diff_num"), "guard_price", guard.get("guard_price")));
    }

    private Object call(User me, Q q) {
        Room r = calls.create(me, other(q.s("to_uid")), q.p.containsKey("skill_id") ? q.i("skill_id") : -1);
        return callBean(r, me);
    }

    private Room room(User me, Q q) {
        Room r = s.rooms.get(q.i("room_id"));
        if (r == null || r.caller != me.id && r.callee != me.id) throw fail("通话不存在");
        return r;
    }

    private Object getRoom(User me, Q q) {
        Room r = room(me, q);
        if (r.state == 2) throw fail("通话已结束");
        return callBean(r, me);
    }

    private Object sendGift(User me, Q q) {
        Gift g = s.gift(q.i("gift_id"));
        if (g == null) throw fail("礼物不存在");
        s.give(me, other(q.s("to_uid")), g, Math.max(1, q.i("num")));
        return giftList(me);
    }

    private Object sendIm(User me, Q q) {
        User to = s.user(q.i("to_uid"));
        State.ImRecord rec = new State.ImRecord();
        rec.id = s.seq++;
        rec.from = me.id;
        rec.to = q.i("to_uid");
        rec.type = q.i("type");
        rec.time = now();
        String content = q.s("content");
        int price = 0;
        if (to != null) {   // system and service accounts are not users and are free
            if (to.blacks.contains(me.id)) throw fail("对方已将你拉黑，消息无法发送");
            // A message costs im_price unless the sender is an anchor, vipActive(me, 1) holds, or
            // the target is the sender.
            if (me.is_anchor != 1 && !s.vipActive(me, 1) && to != me) price = s.conf.im_price;
            if (me.coin < price) throw noCoin();
            me.coin -= price;
            to.income_coin += s.share(price);
            if (price > 0) s.move("im", me.id, to.id, price, s.share(price), rec.id, 1);
        }
        String clean = rec.type == 1 ? filter(content) : content;
        rec.cut = price;
        rec.content = clean;
        s.ims.add(rec);
        return m("is_cut", price > 0 ? 1 : 0, "cut_coin", price, "coin", me.coin, "record_id", String.valueOf(rec.id),
                "filter", clean.equals(content) ? 0 : 1, "content", clean);
    }

    private Object saveImImage(User me, Q q) {
        for (State.ImRecord rec : s.ims) {
            if (rec.id == q.i("record_id") && rec.from == me.id) {
                rec.img_url = q.s("img_url");
                return null;
            }
        }
        throw fail("消息不存在");
    }

    private Object videoFee(User me, Q q) {
        Room r = room(me, q);
        State.Skill sk = s.skill(r.skill_id);
        return m("room_id", r.id, "pay_money", String.valueOf(r.paid), "income_money", (double) r.income, "call_time", calls.seconds(r),
                "skill", m("id", sk.id, "name", sk.name));
    }

    private Object score(User me, Q q) {
        Room r = room(me, q);
        if (r.state != 2 || r.started == 0) throw fail("通话未完成");
        if (r.score != 0) throw fail("已评价");
        if (q.i("score") < 1 || q.i("score") > 5) throw fail("评分需在1-5之间");
        r.score = q.i("score");
        for (UserSkill k : s.user(r.callee).skills) {
            if (k.skill_id == r.skill_id) {
                // The stored score weighs as one extra rating. A score of 5.0 with 0 ratings and a
                // new 3 gives (5 × 1 + 3) / 2 = 4.0, and ratings becomes 1.
                k.score = (k.score * (k.ratings + 1) + r.score) / (k.ratings + 2);
                k.ratings++;
            }
        }
        return null;
    }

    private Object chatSetting(User me, User u) {
        String remark = remarkOf(me, u);
        List<String> images = dynamicImages(u);
        return m("info", m("avatar", u.avatar, "nickname", u.nickname, "age", u.age, "remarkName", remark, "remark_name", remark,
                        "gender", u.gender, "usercode", u.usercode, "user_id", u.id),
                "dynamic", images.subList(0, Math.min(3, images.size())), "is_black", me.blacks.contains(u.id) ? 1 : 0,
                "is_follow", me.follows.contains(u.id) ? 1 : 0);
    }

    private Object snapshot(User me, Q q) {
        Room r = room(me, q);
        String data = q.s(q.p.containsKey("to") ? "to" : "from");
        byte[] jpg;
        try {
            jpg = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw fail("截图数据错误");
        }
        if (jpg.length == 0) throw fail("截图数据错误");
        State.Upload up = new State.Upload();
        up.bytes = jpg;
        up.contentType = "image/jpeg";
        s.files.put("uploads/shots/" + r.id + "-" + (++r.shots) + ".jpg", up);
        // is_upload asks for another shot while the room state is 1 and fewer than max_shots are
        // stored. Shots are numbered per room, starting from 1.
        return m("is_upload", r.state == 1 && r.shots < s.conf.max_shots ? 1 : 0);
    }

    // ---------------------------------------------------------------- greetings

    private Object greets(User me) {
        List<Object> list = new ArrayList<>();
        for (State.Greet g : s.greets.values()) if (g.uid == me.id) list.add(m("id", g.id, "title", g.title, "status", g.status));
        return m("list", list, "count", list.size(), "status", today().equals(me.greet_day));
    }

    private State.Greet myGreet(User me, int id) {
        State.Greet g = s.greets.get(id);
        if (g == null || g.uid != me.id) throw fail("招呼不存在");
        return g;
    }

    private Object addGreet(User me, Q q) {
        if (me.is_anchor != 1) throw fail("通过主播认证才能使用该功能");
        String title = q.s("title");
        if (title.isEmpty() || title.length() > 50) throw fail("招呼内容需为1-50个字");
        if (s.greets.values().stream().filter(g -> g.uid == me.id).count() >= s.conf.greet_limit) throw fail("最多添加" + s.conf.greet_limit + "条");
        State.Greet g = new State.Greet();
        g.id = s.seq++;
        g.uid = me.id;
        g.title = filter(title);
        g.time = now();
        s.greets.put(g.id, g);
        return null;
    }

    private Object sendGreet(User me, Q q) {
        State.Greet g = myGreet(me, q.i("gid"));
        if (g.status != 1) throw fail(g.status == 0 ? "该招呼审核中" : "该招呼未通过审核");
        if (today().equals(me.greet_day)) throw fail("今天已经发送过了");
        me.greet_day = today();
        // Nothing is delivered. The call only counts users of another, non-zero gender who allow
        // greetings and are not blocked, and it uses up the daily send.
        long n = s.users.values().stream().filter(u -> u.gender != me.gender && u.gender != 0 && !u.no_greet && !s.blocked(me, u)).count();
        return m("num", n);
    }

    private Object deleteGreet(User me, Q q) {
        s.greets.remove(myGreet(me, q.i("id")).id);
        return null;
    }

    // ---------------------------------------------------------------- index (discovery)

    private Map<String, Object> anchorRow(User me, User a) {
        UserSkill k = a.skill();
        String remark = remarkOf(me, a);
        return m("userid", a.id, "cover", a.album.isEmpty() ? a.avatar : a.album.get(0), "avatar", a.avatar, "nickname", a.nickname,
                "remarkName", remark, "remark_name", remark, "give_score", giftCoins(a),
                "price", k == null ? "" : String.valueOf(k.price), "city", a.city(s), "age", a.age, "gender", a.gender,
                "video_status", s.busy(a.id) ? 1 : 0, "open_video_status", a.open_video_status);
    }

    /** Coins' worth of gifts the user has received. */
    private int giftCoins(User u) {
        return s.moves.stream().filter(mv -> mv.kind.equals("gift") && mv.receiver == u.id).mapToInt(mv -> mv.coins).sum();
    }

    private Object anchors(User me, String which, Q q) {
        Predicate<User> f = a -> a.is_anchor == 1 && a != me && !s.blocked(me, a);
        Comparator<User> order = switch (which) {
            // Puts the most recently pinned anchors first and unpinned ones last, then orders by
            // higher skill score.
            case "recommend_anchors" -> Comparator.comparingLong((User a) -> -a.pinned)
                    .thenComparingDouble(a -> a.skill() == null ? 0 : -a.skill().score);
            case "new_anchors" -> Comparator.comparingLong(a -> -a.created);
            default -> Comparator.comparingLong(a -> -a.active);
        };
        String city = q.s("city").isEmpty() ? me.city_id : q.s("city");
        if (which.equals("city_anchors")) f = f.and(a -> a.city_id.equals(city));
        List<Object> rows = page(users(f, order), q).stream().map(a -> anchorRow(me, a)).collect(Collectors.toList());
        return m("list", m("list", rows), "banner", q.i("page") <= 1 ? s.lists.get("banners") : new ArrayList<>(),
                "recommend_status", me.is_anchor == 1 && me.pinned == 0 ? 1 : 0);
    }

    private Object pin(User me) {
        if (me.is_anchor != 1) throw fail("仅主播可以置顶");
        if (me.pinned != 0) throw fail("您已置顶");
        if (me.coin < s.conf.pin_price) throw noCoin();
        me.coin -= s.conf.pin_price;
        me.pinned = now();
        s.move("pin", me.id, 0, s.conf.pin_price, 0, 0, 1);
        return m("message", "置顶成功，消耗" + s.conf.pin_price + "云钻");
    }

    private Map<String, Object> userRow(User u) {
        return m("userid", u.id, "user_id", u.id, "vip", s.vipActive(u, 0) ? u.vip : -1, "avatar", u.avatar, "nickname", u.nickname,
                "city", u.city(s), "age", u.age, "gender", u.gender, "dateline", State.time(u.active));
    }

    private Object search(User me, Q q) {
        String text = q.s("text");
        // The gender parameter is swapped: 1 searches gender 2, 2 searches gender 1, and anything
        // else does not filter. Type 1 matches usercode only, type 2 matches nickname substrings
        // only, and other types match either.
        int gender = q.i("gender") == 1 ? 2 : q.i("gender") == 2 ? 1 : 0, type = q.i("type");
        List<User> found = text.isEmpty() ? new ArrayList<>() : users(u -> u != me && !s.blocked(me, u) && u.finish_status == 1
                && (gender == 0 || u.gender == gender)
                && (type != 2 && u.usercode.equals(text) || type != 1 && u.nickname.contains(text)), Comparator.comparingInt(u -> u.id));
        return m("list", found.stream().map(this::userRow).collect(Collectors.toList()));
    }

    private Object genderUsers(User me, boolean byCity, Q q) {
        String city = q.s("city").isEmpty() ? me.city_id : q.s("city");
        List<User> list = users(u -> u != me && u.finish_status == 1 && u.gender == q.i("gender") && !s.blocked(me, u)
                && (!byCity || u.city_id.equals(city)), Comparator.comparingLong(u -> -u.active));
        return m("list", m("list", page(list, q).stream().map(this::userRow).collect(Collectors.toList())));
    }

    private Object recommendFollows(User me, Q q) {
        List<User> list = users(a -> a.is_anchor == 1 && a != me && !me.follows.contains(a.id) && !s.blocked(me, a),
                Comparator.comparingLong(a -> -a.active));
        return m("list", page(list, q).stream().map(a -> m("userid", a.id, "nickname", a.nickname,
                "cover", a.album.isEmpty() ? a.avatar : a.album.get(0), "select", 0)).collect(Collectors.toList()));
    }

    private Object batchFollow(User me, Q q) {
        int n = 0;
        for (String id : q.s("uids").split(",")) {
            User u = s.user(parse(id));
            if (u != null && u != me && !s.blocked(me, u) && me.follows.add(u.id)) n++;
        }
        // Succeeds with count 0 when every id was already followed, invalid or blocked, as long as
        // the caller follows someone.
        if (n == 0 && me.follows.isEmpty()) throw fail("至少关注一人");
        return m("count", n);
    }

    private static int parse(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
