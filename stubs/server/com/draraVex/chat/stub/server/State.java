/*
 * Holds the whole server-side data set in public fields: load fills the catalogue lists and users
 * from one JSON document, and the methods afterwards only add to or change these collections.
 * Record ids come from seq, which rooms and dynamics share, while add keeps nextUser above the
 * largest user id seen. Coins flow one way: the payer's coin drops by the full cost, the
 * receiver's income_coin rises by share, which rounds down to income_percent of it, so 30 coins at
 * 60 give 18, and each transfer is logged as a Move. login replaces a user's token in the tokens
 * map, so only the latest one finds the user. No method here locks; callers hold the instance's
 * monitor.
 */
package com.draraVex.chat.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: its in-memory state, seeded from seed.json. Every field is
 * public so tests can read and change it; lock on this object while the app may be talking.
 */
public class State {

    public static class Conf {
        /** "1" turns on the captcha before login / before an SMS code; user_online_open 0 stops the online reports. */
        public String sys_id, serv_id, withdraw, is_login_verify, is_code_verify, task_rule, withdraw_rule, tip_male, tip_female;
        public int user_online_open, coin_per_yuan, income_percent, im_price, guard_price, pin_price, greet_limit, online_time,
                invite_reward, sign_points, min_price, max_price, min_album, max_shots, page_size;
        public List<String> bad_words = new ArrayList<>();
        public Map<String, Object> version, porn_check, selfie;
    }

    public static class Skill { public int id; public String name, icon; }
    public static class Gift { public int id, price; public String name, img, svga; }
    public static class Goods { public int id, amount, price; }
    public static class Plan { public int id, type, price, days; public String name, img; }
    public static class Exchange { public int exchange_id, money; public String coin_num; }
    public static class Task { public int task_id, reward_coin, target; public String task_name, task_desc, done_desc, kind; }

    /** An anchor's skill: status 1 = under review, 3 = approved. */
    public static class UserSkill {
        public int skill_id, price, status, service_count;
        public double score = 5.0;
        public int ratings;
    }

    public static class User {
        public int id, gender, age, is_anchor, finish_status = 1, type, coin, income_coin, points;
        /** -1 none, 0 general member, 1 super member (the app's badge rule). */
        public int vip = -1;
        public long vip_expire;              // ms; 0 with vip >= 0 = permanent
        public int open_video_status = 1, inviter, selfie, kid_open;   // selfie 0 none, 1 submitted
        public String mobile = "", password = "", token = "", nickname = "", avatar = "", birthday = "",
                city_id = "", usercode = "", invite_code = "", order_switch = "2", kid_password = "", last_header = "";
        public boolean agreed_protocol, rank_hide, no_greet;
        public long created, active, pinned;
        public String ad_day = "", sign_day = "", greet_day = "";
        public int seen_fans, seen_visitors;
        public List<String> album = new ArrayList<>();
        public List<UserSkill> skills = new ArrayList<>();
        public Set<Integer> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
        public Map<Integer, String> remarks = new HashMap<>();
        /** third-party logins: platform -> openid. */
        public Map<String, String> binds = new HashMap<>();
        /** share type -> day of the last rewarded share. */
        public Map<String, String> shares = new HashMap<>();
        /** payout accounts: "1" alipay, "2" wechat, "3" bank -> {card_name, card_account}. */
        public Map<String, String[]> accounts = new HashMap<>();
        /** task id -> time taken; finished task ids. */
        public Map<Integer, Long> tasks = new HashMap<>();
        public Set<Integer> tasks_done = new HashSet<>();
        public int screenshots;

        public String city(State s) { return s.cities.getOrDefault(city_id, ""); }

        public UserSkill skill() {
            for (UserSkill k : skills) if (k.status == 3) return k;
            return null;
        }
    }

    /** A coin movement: payer pays coins, receiver gets income. kind: recharge, withdraw, call, gift, im, guard, invite, task, pin, vip. */
    public static class Move {
        public int payer, receiver, coins, income, num, ref;
        public String kind;
        public long time;
    }

    public static class Room {
        public int id, caller, callee, skill_id, price, state, end_type, minutes, ticks, ring_ticks, paid, income, score, shots;
        public long created, started, last_tick, ended;
        /** state: 0 ringing, 1 live, 2 ended. Frames the server sent, per user. */
        public final Map<Integer, List<String>> sent = new HashMap<>();
        public final transient Map<Integer, okhttp3.WebSocket> sockets = new HashMap<>();
    }

    public static class Order { public int id, uid, goods_id, amount, price, plan_type; public String kind, channel; public boolean paid; public long time; }
    public static class Dyn { public int id, uid, gifts; public String content = ""; public List<String> images = new ArrayList<>(); public Set<Integer> likes = new HashSet<>(); public long time; public boolean deleted; }
    public static class Greet { public int id, uid, status; public String title; public long time; }
    public static class Report { public int uid, type, cate_id; public String report_uid, content; public long time; }
    public static class Visit { public int visitor, target; public long time; }
    public static class ImRecord { public int id, from, to, type, cut; public String content, img_url = ""; public long time; }
    public static class Upload { public String contentType; public byte[] bytes; }

    public Conf conf;
    public Map<String, String> cities = new LinkedHashMap<>();
    public List<Skill> skills = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    public List<Exchange> exchanges = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    /** Display-only lists of the seed (pay_list, report_cate, banners, advert, privileges_N, ...). */
    public Map<String, List<Map<String, Object>>> lists = new HashMap<>();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** mobile -> last SMS code sent. */
    public final Map<String, String> codes = new HashMap<>();
    public final List<Move> moves = new ArrayList<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Dyn> dynamics = new LinkedHashMap<>();
    public final Map<Integer, Greet> greets = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Visit> visits = new ArrayList<>();
    public final List<ImRecord> ims = new ArrayList<>();
    /** path ("uploads/..", "downloads/..") -> stored file. */
    public final Map<String, Upload> files = new HashMap<>();
    public int seq = 1, nextUser = 10001;

    static State load(String json) {
        Gson g = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        JsonObject o = g.fromJson(json, JsonObject.class);
        State s = new State();
        s.conf = g.fromJson(o.get("config"), Conf.class);
        s.cities = g.fromJson(o.get("cities"), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        s.skills = g.fromJson(o.get("skills"), new TypeToken<List<Skill>>() {}.getType());
        s.gifts = g.fromJson(o.get("gifts"), new TypeToken<List<Gift>>() {}.getType());
        s.goods = g.fromJson(o.get("goods"), new TypeToken<List<Goods>>() {}.getType());
        s.plans = g.fromJson(o.get("plans"), new TypeToken<List<Plan>>() {}.getType());
        s.exchanges = g.fromJson(o.get("exchanges"), new TypeToken<List<Exchange>>() {}.getType());
        s.tasks = g.fromJson(o.get("tasks"), new TypeToken<List<Task>>() {}.getType());
        s.lists = g.fromJson(o.get("lists"), new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        long now = System.currentTimeMillis();
        for (User u : g.<List<User>>fromJson(o.get("users"), new TypeToken<List<User>>() {}.getType())) {
            u.created = u.active = now - 1000L * (20000 - u.id);   // higher id = newer
            s.add(u);
        }
        for (Dyn d : g.<List<Dyn>>fromJson(o.get("dynamics"), new TypeToken<List<Dyn>>() {}.getType())) {
            d.id = s.seq++;
            d.time = now;
            s.dynamics.put(d.id, d);
        }
        return s;
    }

    /** Adds a user, giving it an id (when 0), a usercode and an age from its birthday. */
    public User add(User u) {
        if (u.id == 0) u.id = nextUser;
        nextUser = Math.max(nextUser, u.id + 1);
        if (u.usercode.isEmpty()) u.usercode = String.valueOf(u.id);
        if (u.created == 0) u.created = u.active = System.currentTimeMillis();
        u.age = age(u.birthday);
        users.put(u.id, u);
        return u;
    }

    public User user(int id) { return users.get(id); }

    public User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    /** Issues a fresh token for the user; the previous one stops working. */
    public String login(User u) {
        tokens.remove(u.token);
        u.token = "t" + u.id + "-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        tokens.put(u.token, u.id);
        u.active = System.currentTimeMillis();
        return u.token;
    }

    public Move move(String kind, int payer, int receiver, int coins, int income, int ref, int num) {
        Move m = new Move();
        m.kind = kind; m.payer = payer; m.receiver = receiver; m.coins = coins; m.income = income;
        m.ref = ref; m.num = num; m.time = System.currentTimeMillis();
        moves.add(m);
        return m;
    }

    /** The receiver's share of coins paid. */
    public int share(int coins) { return coins * conf.income_percent / 100; }

    /** Moves gift coins from one user to another; fails with not-enough-coin. */
    public void give(User from, User to, Gift g, int num) {
        if (from == to) throw Api.fail("不能给自己送礼物");
        if (blocked(from, to)) throw Api.fail("对方已将你拉黑");
        int cost = g.price * num;
        if (from.coin < cost) throw Api.noCoin();
        from.coin -= cost;
        to.income_coin += share(cost);
        move("gift", from.id, to.id, cost, share(cost), g.id, num);
    }

    public Gift gift(int id) {
        for (Gift g : gifts) if (g.id == id) return g;
        return null;
    }

    public Skill skill(int id) {
        for (Skill k : skills) if (k.id == id) return k;
        return null;
    }

    public boolean busy(int uid) {
        for (Room r : rooms.values()) if (r.state < 2 && (r.caller == uid || r.callee == uid)) return true;
        return false;
    }

    /** True when either has blocked the other. */
    public boolean blocked(User a, User b) { return a.blacks.contains(b.id) || b.blacks.contains(a.id); }

    public boolean vipActive(User u, int level) {
        if (u.vip >= 0 && u.vip_expire != 0 && u.vip_expire < System.currentTimeMillis()) u.vip = -1;
        return u.vip >= level;
    }

    static int age(String birthday) {
        try {
            String[] p = birthday.split("-");
            return Period.between(LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }
}
