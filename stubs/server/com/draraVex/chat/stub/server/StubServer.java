package com.draraVex.chat.stub.server;

import com.draraVex.chat.stub.server.Api.Fail;
import com.draraVex.chat.stub.server.Api.Q;
import com.draraVex.chat.stub.server.State.Room;
import com.draraVex.chat.stub.server.State.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's own backend (the real one cannot be had): HTTP API, uploads, web pages,
 * payment page and the call-signalling WebSocket, on 127.0.0.1, with in-memory state seeded from
 * seed.json.
 *
 * <pre>
 * Envelope of every /api/ answer (always HTTP 200, JSON):
 *   {"code": "&lt;code&gt;", "msg": "&lt;text&gt;", "message": "&lt;text&gt;", "data": &lt;payload or null&gt;}
 *   code "0"    success            -> HttpResult.isSucceed()
 *   code "401"  not logged in      -> HttpResult.notLogin()       (missing or stale "token" header)
 *   code "1001" not enough money   -> HttpResult.notEnoughMoney() (reserved: this server never sends it)
 *   code "1002" not enough coins   -> HttpResult.notEnoughCoin()  (calls, gifts, guards, paid messages, pinning)
 *   code "1"    any other failure, msg says why
 *
 * URLs (host = baseHost(), e.g. "http://127.0.0.1:40123", no trailing slash; store it as SP "base_host"):
 *   &lt;host&gt;/api/&lt;field&gt;/&lt;method&gt;    API (GET or POST; form, query or multipart params)
 *   &lt;host&gt;/api/passport/base_param  bootstrap config; its protocol_host is the host itself
 *   &lt;host&gt;/uploads/...               uploaded files (paths the API returns are relative: "uploads/...")
 *   &lt;host&gt;/&lt;path&gt;.png|jpg|...        pictures on the image hosts ({@link ImageHosts}): the upload, else a placeholder
 *   &lt;host&gt;/downloads/app-&lt;v&gt;.apk      app update published by {@link #publishVersion}
 *   &lt;host&gt;//index/about/&lt;page&gt;.html  web pages; &lt;host&gt;/pay?order=N payment page; &lt;host&gt;/invite?code=C
 *   ws://127.0.0.1:&lt;port&gt;/ws?room_id=N&amp;token=T   call signalling (handed out by chat/call and chat/get_room)
 * </pre>
 */
public class StubServer {

    public static final String OK = "0", NOT_LOGIN = "401", NOT_ENOUGH_MONEY = "1001", NOT_ENOUGH_COIN = "1002", FAILED = "1";

    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern PAGE = Pattern.compile("/index/about/([a-z_]+)\\.html");
    private static final Pattern IMAGE = Pattern.compile("(?i).+\\.(png|jpe?g|gif|webp|bmp)");

    private final State state;
    private final Calls calls;
    private final Api api;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final MockWebServer server = new MockWebServer();
    private final int port;

    /** A server on a free port with the seed from the class path (or stubs/server/... under the working directory). */
    public StubServer() {
        this(0, readSeed());
    }

    public StubServer(int port, String seedJson) {
        this.port = port;
        state = State.load(seedJson);
        calls = new Calls(state);
        api = new Api(state, this, calls);
        MOCK_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
    }

    public static String readSeed() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String(Files.readAllBytes(Paths.get("stubs/server/com/draraVex/chat/stub/server/seed.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("seed.json not found", e);
        }
    }

    public StubServer start() {
        try {
            // A fixed port makes MockWebServer set SO_REUSEADDR; with port 0 it does not, and the
            // app's idle keep-alive connections then block the next test from rebinding that port.
            int fixed = port;
            if (fixed == 0) {
                try (java.net.ServerSocket probe = new java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                    fixed = probe.getLocalPort();
                }
            }
            server.start(InetAddress.getByName("127.0.0.1"), fixed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public void shutdown() {
        synchronized (state) {
            for (Room r : state.rooms.values()) for (okhttp3.WebSocket ws : r.sockets.values()) ws.close(1001, "server shutdown");
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    public int port() { return server.getPort(); }

    /** The value for the app's SP "base_host": "http://127.0.0.1:&lt;port&gt;". */
    public String baseHost() { return "http://127.0.0.1:" + server.getPort(); }

    String socketUrl(int roomId, User u) {
        return "ws://127.0.0.1:" + server.getPort() + "/ws?room_id=" + roomId + "&token=" + u.token;
    }

    // ---------------------------------------------------------------- hooks for tests ("the other side")

    /** The live state; lock on it when changing it while the app may be calling. */
    public State state() { return state; }

    public User user(int id) { synchronized (state) { return state.user(id); } }

    public User userByMobile(String mobile) { synchronized (state) { return state.byMobile(mobile); } }

    /** The last SMS code sent to this number (by passport/send_code), or null. */
    public String smsCode(String mobile) { synchronized (state) { return state.codes.get(mobile); } }

    /** Logs the user in on the server side and returns the token, e.g. to preset the app's "zb_token". */
    public String tokenOf(int userId) {
        synchronized (state) {
            User u = state.user(userId);
            return state.tokens.containsKey(u.token) ? u.token : state.login(u);
        }
    }

    /** Makes a complete user exist; anchorPrice &gt; 0 makes it an anchor of the first skill at that price per minute. */
    public User createUser(String mobile, String password, int gender, String nickname, int anchorPrice) {
        synchronized (state) {
            User u = new User();
            u.mobile = mobile;
            u.password = password;
            u.gender = gender;
            u.nickname = nickname;
            u.birthday = "1995-01-01";
            u.city_id = state.cities.keySet().iterator().next();
            if (anchorPrice > 0) {
                State.UserSkill k = new State.UserSkill();
                k.skill_id = state.skills.get(0).id;
                k.price = anchorPrice;
                k.status = 3;
                u.skills.add(k);
                u.is_anchor = 1;
                u.agreed_protocol = true;
                u.selfie = 1;
            }
            return state.add(u);
        }
    }

    /** Id of the user's latest payment order (wallet/recharge), or 0. Orders stay unpaid until {@link #markPaid}. */
    public int lastOrder(int userId) {
        synchronized (state) {
            int id = 0;
            for (State.Order o : state.orders.values()) if (o.uid == userId) id = o.id;
            return id;
        }
    }

    /** The payment provider reports the order paid: coins or membership are credited. */
    public void markPaid(int orderId) { synchronized (state) { api.paid(state.orders.get(orderId)); } }

    /** A reviewer approves the user's pending skills and greetings, and the anchor application when all steps are done. */
    public void approve(int userId) { synchronized (state) { api.approve(state.user(userId)); } }

    /** Puts an app update on the server (app/system answers it; the APK is served under /downloads/). */
    public void publishVersion(String version, int versionCode, int enforce, String text, byte[] apk) {
        synchronized (state) {
            state.conf.version = Api.m("version", version, "versioncode", versionCode, "upgradetext", text, "enforce", enforce);
            State.Upload up = new State.Upload();
            up.contentType = "application/vnd.android.package-archive";
            up.bytes = apk;
            state.files.put("downloads/app-" + version + ".apk", up);
        }
    }

    /** The other side calls: a ringing room from caller to callee, as chat/call would make it. Returns the room id. */
    public int startCall(int callerId, int calleeId) {
        synchronized (state) {
            try {
                return calls.create(state.user(callerId), state.user(calleeId), -1).id;
            } catch (Fail f) {
                throw new IllegalStateException(f.getMessage());
            }
        }
    }

    public Room room(int roomId) { synchronized (state) { return state.rooms.get(roomId); } }

    /** Id of the newest call room, or 0. */
    public int lastRoom() {
        synchronized (state) {
            int id = 0;
            for (int k : state.rooms.keySet()) id = k;
            return id;
        }
    }

    /** The socket URL that user would get for the room (chat/call or chat/get_room). */
    public String socketUrl(int roomId, int userId) {
        synchronized (state) {
            tokenOf(userId);
            return socketUrl(roomId, state.user(userId));
        }
    }

    /** Plays a client frame from userId in the room without a socket: agree, refuse, cancel, hangup, message {txt}, gift {gift_id, gift_count}, cancalltime, heartbeat. */
    public void play(int roomId, int userId, String method, Map<String, Object> data) {
        synchronized (state) {
            calls.handle(state.rooms.get(roomId), userId, method, gson.toJsonTree(data == null ? Api.m() : data).getAsJsonObject());
        }
    }

    /** One minute of the call passes (billing, remaining time, out-of-coins hang-up; a ringing call times out after 3). */
    public void tick(int roomId) { synchronized (state) { calls.tick(state.rooms.get(roomId)); } }

    /** The server ends the call with a hang-up type (e.g. 10/11 moderation, 7 silent). */
    public void endCall(int roomId, int type) { synchronized (state) { calls.end(state.rooms.get(roomId), type); } }

    /** Frames the server sent to that user in the room, oldest first (JSON text). */
    public List<String> framesTo(int roomId, int userId) {
        synchronized (state) {
            List<String> sent = state.rooms.get(roomId).sent.get(userId);
            return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private MockResponse serve(RecordedRequest r) {
        String full = r.getPath() == null ? "/" : r.getPath();
        int qi = full.indexOf('?');
        String path = (qi < 0 ? full : full.substring(0, qi)).replaceAll("/+", "/");
        Q q = new Q();
        if (qi >= 0) form(full.substring(qi + 1), q);
        if (path.equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(calls.listener(q.i("room_id"), q.s("token"), q.i("reconnect") == 1));
        }
        if (path.startsWith("/api/")) return api(path.substring(5), r, q);
        synchronized (state) {
            return web(path, q);
        }
    }

    private MockResponse api(String name, RecordedRequest r, Q q) {
        String type = r.getHeader("Content-Type");
        byte[] body = r.getBody().readByteArray();
        if (type != null && type.startsWith("multipart/")) multipart(type, body, q);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), q);
        q.token = r.getHeader("token") == null ? "" : r.getHeader("token").trim();
        String code = OK, msg = "ok";
        Object data;
        synchronized (state) {
            try {
                data = api.handle(name, q);
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
                data = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = FAILED;
                msg = "服务器错误: " + e;
                data = null;
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(Api.m("code", code, "msg", msg, "message", msg, "data", data)));
    }

    private MockResponse web(String path, Q q) {
        State.Upload file = state.files.get(path.substring(1));
        if (file != null) return new MockResponse().setHeader("Content-Type", file.contentType).setBody(new Buffer().write(file.bytes));
        Matcher page = PAGE.matcher(path);
        if (page.matches()) {
            for (Map<String, Object> p : state.lists.get("pages"))
                if (p.get("name").equals(page.group(1))) return html((String) p.get("title"), "");
        } else if (path.equals("/pay")) {
            State.Order o = state.orders.get(q.i("order"));
            if (o != null) return html("订单 " + o.id, (o.kind.equals("coin") ? o.amount + " 云钻" : "会员 " + o.goods_id)
                    + "，金额 " + o.price + " 元，" + (o.paid ? "已支付" : "等待支付"));
        } else if (path.equals("/invite")) {
            for (User u : state.users.values())
                if (u.usercode.equals(q.s("code"))) return html("邀请", u.nickname + " 邀请你加入，邀请码 " + u.usercode);
        } else if (IMAGE.matcher(path).matches()) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(placeholder(path)));
        }
        return new MockResponse().setResponseCode(404).setBody("not found: " + path);
    }

    /** A picture nothing was uploaded for: one solid disc, its colour taken from the path, as a PNG. */
    private static byte[] placeholder(String path) {
        int size = 96, colour = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                int dx = 2 * x + 1 - size, dy = 2 * y + 1 - size;
                image.setRGB(x, y, dx * dx + dy * dy <= size * size ? colour : 0xFFF2F2F2);
            }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static MockResponse html(String title, String text) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static void form(String text, Q q) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become params, file parts are kept in order. */
    private static void multipart(String type, byte[] body, Q q) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);   // 1:1 bytes, split on the boundary
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || part.startsWith("--")) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (fileName == null) {
                q.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                q.fileNames.add(new String[]{name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
                q.files.add(bytes);
            }
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
