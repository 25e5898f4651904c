/*
 * Runs video-call rooms in memory: create checks the callee's approved skill, availability and the
 * caller's coins, then stores a ringing room in the shared State, and listener binds each
 * WebSocket to a user by token before its frames reach handle. All socket callbacks lock the State
 * object, the same lock the test hooks take, so frames, ticks and hang-ups from either side never
 * run at once. A room's state only moves forward from ringing to live to ended. A second end does
 * nothing, and a call movement is recorded only when the room had gone live. Every outgoing frame
 * is appended to the room's per-user sent log even when that user has no socket open, so tests can
 * read it later.
 */
package com.draraVex.chat.stub.server;

import com.draraVex.chat.stub.server.State.Room;
import com.draraVex.chat.stub.server.State.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static com.draraVex.chat.stub.server.Api.fail;
import static com.draraVex.chat.stub.server.Api.m;

/**
 * Stand-in for the app's backend: video-call rooms and their signalling WebSocket.
 * Client frames are {"method":..,"data":..} + "@@"; server frames are {"method":..,"data":..}.
 * A call is billed per minute at the anchor's price: the first minute on answer, then one minute per
 * {@link #tick} (driven by the test instead of a clock). Hang-up types: 1 cancelled, 2 refused,
 * 3 no answer, 4 callee hung up, 5 caller hung up, 6 out of coins, 7 silent close (unknown room or user).
 */
final class Calls {

    private final State s;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Calls(State s) {
        this.s = s;
    }

    /** Opens a ringing room from caller to callee (skillId -1 = the callee's skill); fails as chat/call would. */
    Room create(User caller, User callee, int skillId) {
        if (caller == callee) throw fail("不能呼叫自己");
        if (s.blocked(caller, callee)) throw fail("对方已将你拉黑");
        State.UserSkill k = callee.is_anchor == 1 ? callee.skill() : null;
        if (k == null || skillId != -1 && skillId != k.skill_id) throw fail("对方未开通该视频服务");
        if (callee.open_video_status == 0) throw fail("对方开启了勿扰模式");
        if (s.busy(callee.id)) throw fail("对方正在视频中");
        if (caller.coin < k.price) throw Api.noCoin();
        Room r = new Room();
        r.id = s.seq++;
        r.caller = caller.id;
        r.callee = callee.id;
        r.skill_id = k.skill_id;
        r.price = k.price;
        r.created = System.currentTimeMillis();
        s.rooms.put(r.id, r);
        return r;
    }

    /** The listener of one socket connection; the user is found from the token in the socket URL. */
    WebSocketListener listener(int roomId, String token, boolean reconnect) {
        return new WebSocketListener() {
            int uid;

            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (s) {
                    uid = open(roomId, token, reconnect, ws);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (s) {
                    Room r = s.rooms.get(roomId);
                    if (r == null || uid == 0) return;
                    JsonObject frame;
                    try {
                        frame = gson.fromJson(text.replace("@@", ""), JsonObject.class);
                    } catch (RuntimeException e) {
                        return;
                    }
                    JsonElement method = frame == null ? null : frame.get("method");
                    JsonElement data = frame == null ? null : frame.get("data");
                    try {
                        if (method != null && method.isJsonPrimitive())
                            handle(r, uid, method.getAsString(), data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                    } catch (RuntimeException e) {   // a malformed frame is dropped
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                drop(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop(ws);
            }

            private void drop(WebSocket ws) {
                synchronized (s) {
                    Room r = s.rooms.get(roomId);
                    if (r != null) r.sockets.remove(uid, ws);
                }
            }
        };
    }

    private int open(int roomId, String token, boolean reconnect, WebSocket ws) {
        Room r = s.rooms.get(roomId);
        Integer uid = s.tokens.get(token);
        if (r == null || uid == null || uid != r.caller && uid != r.callee || r.state == 2) {
            ws.send(gson.toJson(m("method", "hangup", "data", m("type", r != null && r.state == 2 ? r.end_type : 7))));
            return 0;
        }
        r.sockets.put(uid, ws);
        if (!reconnect) {
            if (r.state == 1) {
                send(r, uid, "startvideo", m("duration", seconds(r)));
            } else if (uid == r.caller) {
                send(r, uid, "request", m("room_id", r.id));
                send(r, uid, "updatetip", m("tip", "正在呼叫" + s.user(r.callee).nickname + "，请稍候"));
            } else {
                send(r, uid, "response", m("room_id", r.id));
            }
        }
        return uid;
    }

    /** One client frame from user uid in room r. */
    void handle(Room r, int uid, String method, JsonObject data) {
        boolean caller = uid == r.caller;
        switch (method) {
            case "heartbeat" -> send(r, uid, "heartbeat", m("room_id", r.id));
            case "agree" -> { if (r.state == 0 && !caller) start(r); }
            case "refuse" -> { if (r.state == 0 && !caller) end(r, 2); }
            case "cancel" -> { if (r.state == 0 && caller) end(r, 1); }
            case "hangup" -> { if (r.state < 2) end(r, r.state == 0 ? (caller ? 1 : 2) : (caller ? 5 : 4)); }
            case "cancalltime" -> { if (r.state == 1) send(r, r.caller, "cancalltime", m("tip", remaining(r))); }
            case "message" -> {
                String txt = data.has("txt") ? data.get("txt").getAsString().trim() : "";
                if (r.state == 2 || txt.isEmpty()) return;
                for (String w : s.conf.bad_words) txt = txt.replace(w, "*".repeat(w.length()));
                notice(r, -1, 2, txt, uid);
            }
            case "gift" -> {
                if (r.state != 1) return;
                State.Gift g = s.gift(data.has("gift_id") ? data.get("gift_id").getAsInt() : 0);
                int n = data.has("gift_count") ? Math.max(1, data.get("gift_count").getAsInt()) : 1;
                try {
                    if (g == null) throw fail("礼物不存在");
                    s.give(s.user(uid), s.user(caller ? r.callee : r.caller), g, n);
                } catch (Api.Fail f) {
                    notice(r, uid, 1, f.getMessage(), 0);
                    return;
                }
                notice(r, -1, 3, gson.toJson(m("gifticon", g.img, "giftname", g.name + " x" + n, "giftsvga", g.svga)), uid);
            }
            default -> { }
        }
    }

    private void notice(Room r, int to, int type, String content, int from) {
        Map<String, Object> n = m("type", type, "content", content, "from_uid", from == 0 ? "" : String.valueOf(from), "link_type", "", "link_url", "");
        if (to != -1) send(r, to, "notice", n);
        else for (int u : new int[]{r.caller, r.callee}) send(r, u, "notice", n);
    }

    private void start(Room r) {
        if (s.user(r.caller).coin < r.price) {
            end(r, 6);
            return;
        }
        r.state = 1;
        r.started = r.last_tick = System.currentTimeMillis();
        charge(r);
        for (int u : new int[]{r.caller, r.callee}) send(r, u, "startvideo", m("duration", 0));
        send(r, r.caller, "cancalltime", m("tip", remaining(r)));
    }

    private void charge(Room r) {
        User caller = s.user(r.caller), callee = s.user(r.callee);
        caller.coin -= r.price;
        callee.income_coin += s.share(r.price);
        r.minutes++;
        r.paid += r.price;
        r.income += s.share(r.price);
    }

    /** One minute passes: a ringing call times out after three, a live one bills the next minute or ends. */
    void tick(Room r) {
        if (r.state == 0 && ++r.ring_ticks >= 3) end(r, 3);
        if (r.state != 1) return;
        r.ticks++;
        r.last_tick = System.currentTimeMillis();
        if (s.user(r.caller).coin < r.price) {
            end(r, 6);
            return;
        }
        charge(r);
        send(r, r.caller, "cancalltime", m("tip", remaining(r)));
    }

    void end(Room r, int type) {
        if (r.state == 2) return;
        boolean live = r.state == 1;
        r.state = 2;
        r.end_type = type;
        r.ended = System.currentTimeMillis();
        for (int u : new int[]{r.caller, r.callee}) send(r, u, "hangup", m("type", type));
        if (!live) return;
        s.move("call", r.caller, r.callee, r.paid, r.income, r.id, r.minutes);
        for (State.UserSkill k : s.user(r.callee).skills) if (k.skill_id == r.skill_id) k.service_count++;
    }

    /** Call time in seconds: billed ticks plus the wall-clock seconds since the last one (under a minute). */
    int seconds(Room r) {
        if (r.started == 0) return 0;
        long until = r.state == 2 ? r.ended : System.currentTimeMillis();
        return r.ticks * 60 + (int) Math.min(59, (until - r.last_tick) / 1000);
    }

    /** Seconds the caller can still talk: the rest of the paid minute plus what the coins buy. */
    int remaining(Room r) {
        int left = 60 - (seconds(r) - r.ticks * 60);
        return r.price == 0 ? 86400 : s.user(r.caller).coin / r.price * 60 + left;
    }

    void send(Room r, int uid, String method, Object data) {
        String text = gson.toJson(m("method", method, "data", data));
        r.sent.computeIfAbsent(uid, k -> new ArrayList<>()).add(text);
        WebSocket ws = r.sockets.get(uid);
        if (ws != null) ws.send(text);
    }
}
