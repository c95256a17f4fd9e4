/*
 * Stands in for the app's own HTTP API server, which is not in the tree. Plain JDK HTTP server
 * with in-memory data: every answer is computed from what the app sent (a login creates a user and
 * a session, a posted feed or chat message is stored and listed back). Answers are JSON in the
 * shape of the app's protocol classes: error_code 0 is success, -100 asks for a login.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StandInServer {
    /** Screen variants the client config can choose. */
    public static final String VARIANT_NORMAL = "normal";
    public static final String VARIANT_AUTH = "auth";
    public static final String VARIANT_BLOCK_DISTRICT = "block_district";

    static final int ERROR_NONE = 0;
    static final int ERROR_GENERAL = -1;
    static final int ERROR_NEED_LOGIN = -100;

    private static final int PER_PAGE = 20;
    private static final int CODE_TTL_SECONDS = 300;

    private HttpServer server;
    private ExecutorService executor;
    private int port;
    private volatile String variant = VARIANT_NORMAL;
    private final SecureRandom random = new SecureRandom();

    private final Object lock = new Object();
    private final Map<String, SmsCode> codes = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Integer> mobiles = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, String> clientStatus = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feeds = new ArrayList<>();
    private final List<Map<String, Object>> chats = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> calls = new LinkedHashMap<>();
    private int nextCallId = 1;
    /** Messages waiting to be pushed to each user over the push stream. */
    private final Map<Integer, BlockingQueue<Map<String, Object>>> pushes = new ConcurrentHashMap<>();
    private int nextUserId = 10001;
    private int nextFeedId = 1;
    private int nextChatId = 1;
    /** Voice rooms by id; a family's room is made when its first member enters. */
    private final Map<Integer, VoiceRoom> voiceRooms = new LinkedHashMap<>();
    private int nextVoiceRoomId = 101;

    private static final class VoiceRoom {
        static final int SEATS = 8;
        final int id;
        final int familyId;
        final int owner;
        final int[] seats = new int[SEATS];
        final Set<Integer> members = new LinkedHashSet<>();
        final List<Integer> applications = new ArrayList<>();
        final List<Map<String, Object>> chats = new ArrayList<>();
        String notice = "";

        VoiceRoom(int id, int familyId, int owner) {
            this.id = id;
            this.familyId = familyId;
            this.owner = owner;
        }

        int seatOf(int userId) {
            for (int i = 0; i < SEATS; i++) {
                if (seats[i] == userId) {
                    return i + 1;
                }
            }
            return 0;
        }

        int freeSeat() {
            for (int i = 0; i < SEATS; i++) {
                if (seats[i] == 0) {
                    return i + 1;
                }
            }
            return 0;
        }
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** Starts on the given port, or on a free one when port is 0; returns the port in use. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return this.port;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    /** Starts on a free port; returns it. */
    public int start() throws IOException {
        return start(0);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The address the app's base url setting points at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** One of VARIANT_NORMAL, VARIANT_AUTH, VARIANT_BLOCK_DISTRICT; read by the client config. */
    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * The code last sent to this phone number, as the phone would show it to its owner; null when
     * none was sent or it expired. Only for tests: the HTTP API never returns it.
     */
    public String getSentCode(String mobile) {
        SmsCode code = codes.get(mobile);
        if (code == null || code.expiresAt < now()) {
            return null;
        }
        return code.code;
    }

    /** The status last reported by the user ("1" foreground ...), or null. */
    public String getClientStatus(int userId) {
        return clientStatus.get(userId);
    }

    public int getUserCount() {
        synchronized (lock) {
            return users.size();
        }
    }

    /** Runs the server alone: the first argument is the port (default: a free one). */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            StandInRequest req = new StandInRequest(exchange);
            if (req.path.equals("/comet")) {
                stream(exchange, currentUserId(req));
                return;
            }
            if (req.path.startsWith("/files/")) {
                serveFile(exchange, req.path.substring("/files/".length()));
                return;
            }
            Object answer = route(req);
            if (answer == null) {
                send(exchange, 404, error(ERROR_GENERAL, "not found: " + req.path));
            } else {
                send(exchange, 200, answer);
            }
        } catch (Exception e) {
            send(exchange, 500, error(ERROR_GENERAL, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Object route(StandInRequest req) {
        switch (req.path) {
            case "/dns":
                return dns(req);
            case "/resolve":
                return resolve(req);
            case "/api/client/config":
                return clientConfig(req);
            case "/api/devices/active":
                return ok();
            case "/api/users/send_auth_code":
                return sendAuthCode(req);
            case "/api/users/login":
                return login(req);
            case "/api/users/logout":
                return logout(req);
            case "/api/users/profile":
                return profile(req);
            case "/api/users/update":
                return updateUser(req);
            case "/api/users/client_status":
                return clientStatus(req);
            case "/api/user_search":
            case "/api/user_search/recommend":
            case "/api/user_search/near":
            case "/api/user_search/meet_chance":
            case "/api/user_search/video_category":
                return userList(req);
            case "/api/feeds":
            case "/api/feeds/user":
                return feedList(req);
            case "/api/feeds/create":
                return createFeed(req);
            case "/api/ws/create":
                return pushAddress(req);
            case "/api/chats/create":
                return createChat(req);
            case "/api/banners":
                return banners(req);
            case "/upload/prepare":
                return upload(req);
            case "/api/dialogs/prepare":
                return prepareCall(req);
            case "/api/dialogs/call":
                return call(req);
            case "/api/dialogs/response":
                return respondCall(req);
            case "/api/dialogs/close":
                return closeCall(req);
            case "/api/dialogs/report":
                return callHeartbeat(req);
            case "/api/dialogs/channel_status":
                return channelStatus(req);
            case "/api/dialogs/detail":
                return callDetail(req);
            case "/api/dialogs/comment":
                return commentCall(req);
            case "/api/families/enter":
                return enterRoom(req);
            case "/api/voice_rooms/detail":
                return roomDetail(req);
            case "/api/voice_rooms/exit":
                return exitRoom(req);
            case "/api/voice_rooms/user_profile":
                return roomUserProfile(req);
            case "/api/voice_rooms/upper_mic":
                return upperMic(req);
            case "/api/voice_rooms/lower_mic":
                return lowerMic(req);
            case "/api/voice_rooms/auth_list":
                return micApplications(req);
            case "/api/voice_rooms/permit":
                return permitApplication(req);
            case "/api/voice_rooms/cancel_apply":
                return cancelApplication(req);
            case "/api/voice_rooms/report":
                return roomReport(req);
            case "/api/voice_rooms/notice":
                return roomNotice(req);
            case "/api/voice_rooms/members":
                return roomMembers(req);
            case "/api/voice_rooms/ranking":
                return roomRanking(req);
            case "/api/voice_rooms/prepare":
                return prepareRoom(req);
            case "/api/voice_room_chats":
                return roomChats(req);
            case "/api/voice_room_chats/create":
                return createRoomChat(req);
            default:
                return null;
        }
    }

    // ---- DNS stand-in: both answer shapes the app's resolvers read, pointing at this server.

    private Object dns(StandInRequest req) {
        String host = req.get("host");
        if (host.isEmpty()) {
            return error(ERROR_GENERAL, "no host");
        }
        Map<String, Object> m = ok();
        m.put("host", host);
        m.put("ips", Collections.singletonList("127.0.0.1"));
        m.put("expired_at", now() + 600);
        return m;
    }

    private Object resolve(StandInRequest req) {
        Map<String, Object> m = new LinkedHashMap<>();
        String name = req.get("name");
        if (name.isEmpty()) {
            m.put("Status", 2);
            return m;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("name", name);
        answer.put("type", 1);
        answer.put("TTL", 600);
        answer.put("data", "127.0.0.1");
        m.put("Status", 0);
        m.put("Answer", Collections.singletonList(answer));
        return m;
    }

    // ---- client config

    private Object clientConfig(StandInRequest req) {
        Map<String, Object> m = ok();
        m.put("is_auth_version", VARIANT_AUTH.equals(variant));
        m.put("is_block_district", VARIANT_BLOCK_DISTRICT.equals(variant));
        synchronized (lock) {
            m.put("user_num", users.size());
        }
        List<Object> menus = new ArrayList<>();
        menus.add(tab(0, "home", "首页", true));
        menus.add(tab(1, "feed", "动态", false));
        menus.add(tab(2, "messages", "消息", false));
        menus.add(tab(3, "me", "我的", false));
        m.put("main_menus", menus);
        Integer userId = currentUserId(req);
        if (userId != null) {
            m.put("sid", req.get("sid"));
        }
        return m;
    }

    private Map<String, Object> tab(int index, String code, String title, boolean selected) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("index", index);
        m.put("code", code);
        m.put("title", title);
        m.put("style", code);
        m.put("url", "app://main/" + code);
        m.put("is_select", selected);
        return m;
    }

    // ---- sign in

    private Object sendAuthCode(StandInRequest req) {
        String mobile = req.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return error(ERROR_GENERAL, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new SmsCode(code, now() + CODE_TTL_SECONDS));
        Map<String, Object> m = ok();
        m.put("error_reason", "验证码已发送");
        m.put("mobile", mobile);
        return m;
    }

    private Object login(StandInRequest req) {
        String mobile = req.get("mobile");
        String code = req.get("auth_code");
        SmsCode sent = codes.get(mobile);
        if (sent == null || sent.expiresAt < now() || !sent.code.equals(code)) {
            return error(ERROR_GENERAL, "验证码错误");
        }
        codes.remove(mobile);
        Map<String, Object> user;
        synchronized (lock) {
            Integer id = mobiles.get(mobile);
            if (id == null) {
                id = nextUserId++;
                user = new LinkedHashMap<>();
                user.put("id", id);
                user.put("nickname", "用户" + id);
                user.put("mobile", mobile);
                user.put("sex", -1);
                user.put("avatar_url", "");
                user.put("monologue", "");
                users.put(id, user);
                mobiles.put(mobile, id);
            }
            user = users.get(id);
        }
        String sid = newSid();
        sessions.put(sid, (Integer) user.get("id"));
        Map<String, Object> m = userJson(user);
        m.put("sid", sid);
        return m;
    }

    private Object logout(StandInRequest req) {
        sessions.remove(req.get("sid"));
        return ok();
    }

    // ---- users

    private Object profile(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int id = req.getInt("user_id", me);
        synchronized (lock) {
            Map<String, Object> user = users.get(id);
            if (user == null) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            return userJson(user);
        }
    }

    private Object updateUser(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> user = users.get(me);
            String field = req.get("field");
            if (!field.isEmpty()) {
                setUserField(user, field, req.get("value"));
            }
            for (String key : new String[]{"nickname", "avatar_url", "monologue", "sex", "age", "city_name"}) {
                if (req.params.containsKey(key)) {
                    setUserField(user, key, req.get(key));
                }
            }
            return userJson(user);
        }
    }

    private void setUserField(Map<String, Object> user, String field, String value) {
        if ("id".equals(field) || "mobile".equals(field)) {
            return;
        }
        if ("sex".equals(field)) {
            try {
                user.put(field, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                return;
            }
            return;
        }
        user.put(field, value);
    }

    private Object clientStatus(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me != null) {
            clientStatus.put(me, req.get("status"));
        }
        return ok();
    }

    private Object userList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        List<Object> others = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> user : users.values()) {
                if (!me.equals(user.get("id"))) {
                    others.add(publicUser(user));
                }
            }
        }
        return page(req, "users", others);
    }

    // ---- feeds and chats

    private Object feedList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", 0);
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            for (int i = feeds.size() - 1; i >= 0; i--) {
                Map<String, Object> feed = feeds.get(i);
                if (userId == 0 || userId == (Integer) feed.get("user_id")) {
                    list.add(feed);
                }
            }
        }
        return page(req, "feeds", list);
    }

    private Object createFeed(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String content = req.get("content");
        String media = req.get("file_oss_url").isEmpty() ? req.get("file_oss_urls") : req.get("file_oss_url");
        if (content.isEmpty() && media.isEmpty()) {
            return error(ERROR_GENERAL, "内容不能为空");
        }
        Map<String, Object> feed = new LinkedHashMap<>();
        synchronized (lock) {
            feed.put("id", nextFeedId++);
            feed.put("user_id", me);
            feed.put("content", content);
            if (!media.isEmpty()) {
                feed.put("file_oss_url", media);
            }
            feed.put("created_at", now());
            feed.put("user", publicUser(users.get(me)));
            feeds.add(feed);
        }
        Map<String, Object> m = ok();
        m.putAll(feed);
        return m;
    }

    private Object createChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int to = req.getInt("user_id", 0);
        synchronized (lock) {
            if (!users.containsKey(to)) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            Map<String, Object> chat = new LinkedHashMap<>();
            chat.put("id", nextChatId++);
            chat.put("sender_id", me);
            chat.put("receiver_id", to);
            chat.put("content_type", req.get("content_type"));
            chat.put("content", req.get("content"));
            chat.put("local_id", req.get("local_id"));
            chat.put("created_at", now());
            chats.add(chat);
            Map<String, Object> pushed = new LinkedHashMap<>(chat);
            pushed.put("sender", publicUser(users.get(me)));
            pushed.put("receiver", publicUser(users.get(to)));
            push(to, "chats", "chat", Collections.singletonList(pushed));
            Map<String, Object> m = ok();
            m.putAll(chat);
            return m;
        }
    }

    private Object banners(StandInRequest req) {
        Map<String, Object> m = ok();
        m.put("banners", new ArrayList<>());
        return m;
    }

    // ---- push stream: one JSON message per line, kept open while the app is signed in

    private Object pushAddress(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("icomet_url", getBaseUrl() + "/comet?sid=" + req.get("sid"));
        return m;
    }

    private void push(int userId, String field, String model, Object payload) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("model", model);
        message.put(field, payload);
        message.put("now_at", now());
        pushes.computeIfAbsent(userId, id -> new LinkedBlockingQueue<>()).add(message);
    }

    /** Writes the user's pushes as they come; an empty line now and then finds a closed client. */
    private void stream(HttpExchange exchange, Integer userId) throws IOException {
        if (userId == null) {
            send(exchange, 401, needLogin());
            exchange.close();
            return;
        }
        BlockingQueue<Map<String, Object>> queue = pushes.computeIfAbsent(userId, id -> new LinkedBlockingQueue<>());
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (server != null) {
                Map<String, Object> message = queue.poll(1, TimeUnit.SECONDS);
                String line = message == null ? "\n" : Json.write(message) + "\n";
                try {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    if (message != null) {
                        queue.add(message);
                    }
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    // ---- 1:1 calls: a call is kept with its two users and its action; each change is pushed to
    // the other side as model "dialog". A caller's balance stays 0 (recharge answers unpaid), so
    // a heartbeat of an accepted call answers with the balance prompt.

    private Object prepareCall(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int to = req.getInt("receiver_id", 0);
        synchronized (lock) {
            if (!users.containsKey(to) || to == me) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            if (liveCallOf(to) != null) {
                return error(ERROR_GENERAL, "对方正在通话中");
            }
        }
        return ok();
    }

    private Object call(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int to = req.getInt("receiver_id", 0);
        synchronized (lock) {
            if (!users.containsKey(to) || to == me) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            if (liveCallOf(to) != null) {
                return error(ERROR_GENERAL, "对方正在通话中");
            }
            Map<String, Object> call = new LinkedHashMap<>();
            int id = nextCallId++;
            call.put("id", String.valueOf(id));
            call.put("sender_id", me);
            call.put("receiver_id", to);
            call.put("type", req.get("type").isEmpty() ? "video" : req.get("type"));
            call.put("action", "call");
            call.put("channel_no", "call_" + id);
            call.put("token", Long.toHexString(random.nextLong()));
            call.put("timeout", 30);
            call.put("created_at", now());
            calls.put(id, call);
            push(to, "dialogs", "dialog", Collections.singletonList(callJson(call, to)));
            Map<String, Object> m = ok();
            m.putAll(callJson(call, me));
            return m;
        }
    }

    private Object respondCall(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String type = req.get("response_type");
        synchronized (lock) {
            Map<String, Object> call = calls.get(req.getInt("id", 0));
            if (call == null || !me.equals(call.get("receiver_id"))) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            if (!"call".equals(call.get("action"))) {
                return error(ERROR_GENERAL, "通话已结束");
            }
            if (!"accept".equals(type) && !"reject".equals(type)) {
                return error(ERROR_GENERAL, "参数错误");
            }
            call.put("action", type);
            if ("accept".equals(type)) {
                call.put("accepted_at", now());
            }
            int caller = (Integer) call.get("sender_id");
            push(caller, "dialogs", "dialog", Collections.singletonList(callJson(call, caller)));
            Map<String, Object> m = ok();
            m.putAll(callJson(call, me));
            return m;
        }
    }

    private Object closeCall(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = calls.get(req.getInt("id", 0));
            if (call == null || (!me.equals(call.get("sender_id")) && !me.equals(call.get("receiver_id")))) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            boolean wasAccepted = call.containsKey("accepted_at");
            if ("call".equals(call.get("action")) || "accept".equals(call.get("action"))) {
                call.put("action", "call".equals(call.get("action")) && me.equals(call.get("sender_id")) ? "cancel" : "close");
                call.put("close_type", req.get("close_type"));
                int other = me.equals(call.get("sender_id")) ? (Integer) call.get("receiver_id") : (Integer) call.get("sender_id");
                push(other, "dialogs", "dialog", Collections.singletonList(callJson(call, other)));
            }
            Map<String, Object> m = ok();
            m.put("id", call.get("id"));
            m.put("can_comment", wasAccepted);
            return m;
        }
    }

    private Object callHeartbeat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = calls.get(req.getInt("id", 0));
            if (call == null || !"accept".equals(call.get("action"))) {
                return error(ERROR_GENERAL, "通话已结束");
            }
            if (me.equals(call.get("sender_id"))) {
                Map<String, Object> recharge = new LinkedHashMap<>();
                recharge.put("fee_fr", "dialog_balance_remind");
                recharge.put("content", "余额不足，通话即将结束，请充值");
                recharge.put("balance_amount_text", "0");
                Map<String, Object> m = error(1, "余额不足");
                m.put("recharge", recharge);
                return m;
            }
            return ok();
        }
    }

    private Object channelStatus(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = calls.get(req.getInt("id", 0));
            if (call == null) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            call.put("channel_" + req.get("action") + "_" + req.get("uid"), now());
        }
        return ok();
    }

    private Object callDetail(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = calls.get(req.getInt("id", 0));
            if (call == null) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            Map<String, Object> m = ok();
            m.putAll(callJson(call, me));
            return m;
        }
    }

    private Object commentCall(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int star = req.getInt("star", 0);
        synchronized (lock) {
            Map<String, Object> call = calls.get(req.getInt("id", 0));
            if (call == null || !call.containsKey("accepted_at")
                    || (!me.equals(call.get("sender_id")) && !me.equals(call.get("receiver_id")))) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            if (star < 1 || star > 5) {
                return error(ERROR_GENERAL, "请选择评价");
            }
            call.put("star_" + me, star);
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "评价成功");
        return m;
    }

    /** The call the user is in (ringing or accepted), or null. */
    private Map<String, Object> liveCallOf(int userId) {
        for (Map<String, Object> call : calls.values()) {
            Object action = call.get("action");
            if (("call".equals(action) || "accept".equals(action))
                    && (call.get("sender_id").equals(userId) || call.get("receiver_id").equals(userId))) {
                return call;
            }
        }
        return null;
    }

    /** What a test reads of a stored call: its action, statuses and comments. */
    public Map<String, Object> getCall(String id) {
        synchronized (lock) {
            Map<String, Object> call = calls.get(Integer.parseInt(id));
            return call == null ? null : new LinkedHashMap<>(call);
        }
    }

    /** The call as its viewer reads it: "user" is the viewer. */
    private Map<String, Object> callJson(Map<String, Object> call, int viewer) {
        Map<String, Object> json = new LinkedHashMap<>(call);
        json.put("user", publicUser(users.get(viewer)));
        json.put("sender", publicUser(users.get((Integer) call.get("sender_id"))));
        json.put("receiver", publicUser(users.get((Integer) call.get("receiver_id"))));
        return json;
    }

    // ---- files

    private Object upload(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        if (req.fileBytes == null) {
            return error(ERROR_GENERAL, "no file");
        }
        int index;
        synchronized (lock) {
            files.add(req.fileBytes);
            index = files.size() - 1;
        }
        Map<String, Object> m = ok();
        m.put("file_oss_url", getBaseUrl() + "/files/" + index);
        return m;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data = null;
        synchronized (lock) {
            try {
                int index = Integer.parseInt(name);
                if (index >= 0 && index < files.size()) {
                    data = files.get(index);
                }
            } catch (NumberFormatException e) {
                data = null;
            }
        }
        if (data == null) {
            send(exchange, 404, error(ERROR_GENERAL, "no file"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- voice rooms: a family's room, its mic seats, applications for them and its chat

    private VoiceRoom roomOfFamily(int familyId) {
        for (VoiceRoom room : voiceRooms.values()) {
            if (room.familyId == familyId) {
                return room;
            }
        }
        return null;
    }

    /** The room as one of its users sees it: the seats, and the user's role in it. */
    private Map<String, Object> roomJson(VoiceRoom room, int me) {
        Map<String, Object> m = ok();
        m.put("id", room.id);
        m.put("family_id", room.familyId);
        m.put("theme", "家族语音房" + room.familyId);
        m.put("status", 1);
        m.put("is_open", true);
        m.put("role", roleIn(room, me));
        m.put("upper_mic_pattern", "mic_apply");
        m.put("auth_num", room.owner == me ? room.applications.size() : 0);
        List<Object> mics = new ArrayList<>();
        for (int i = 0; i < VoiceRoom.SEATS; i++) {
            mics.add(seatJson(i + 1, room.seats[i]));
        }
        m.put("mics", mics);
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("users", memberList(room));
        m.put("rank_info", rank);
        return m;
    }

    private List<Object> memberList(VoiceRoom room) {
        List<Object> list = new ArrayList<>();
        for (int id : room.members) {
            list.add(publicUser(users.get(id)));
        }
        return list;
    }

    /** Who is in the room now. */
    private Object roomMembers(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            return page(req, "users", memberList(room));
        }
    }

    /** A room's contribution ranking; nothing given in a room is kept here, so it lists no one. */
    private Object roomRanking(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            if (!voiceRooms.containsKey(req.getInt("type", 0))) {
                return error(ERROR_GENERAL, "房间不存在");
            }
            return page(req, "users", new ArrayList<>());
        }
    }

    private Map<String, Object> seatJson(int number, int userId) {
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("number", number);
        Map<String, Object> user = users.get(userId);
        if (user != null) {
            seat.put("user_id", userId);
            seat.put("nickname", user.get("nickname"));
            seat.put("avatar_url", user.get("avatar_url"));
            seat.put("mic_status", 1);
        }
        return seat;
    }

    private VoiceRoom memberRoom(StandInRequest req, int me) {
        VoiceRoom room = voiceRooms.get(req.getInt("id", 0));
        return room != null && room.members.contains(me) ? room : null;
    }

    private void pushToRoom(VoiceRoom room, String field, String model, Object payload) {
        for (int member : room.members) {
            push(member, field, model, payload);
        }
    }

    /** A seat push (upper_mic, lower_mic) to everyone in the room. */
    private void pushSeat(VoiceRoom room, String action, int number, int userId) {
        Map<String, Object> event = seatJson(number, userId);
        event.put("action", action);
        event.put("id", room.id);
        event.put("family_id", room.familyId);
        event.put("user_id", userId);
        pushToRoom(room, "voice_room", "full_voice_room_v1", event);
    }

    private void addRoomChat(VoiceRoom room, int sender, String action, String content) {
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", nextChatId++);
        chat.put("action", action);
        chat.put("content", content);
        chat.put("voice_room_id", String.valueOf(room.id));
        chat.put("sender", publicUser(users.get(sender)));
        chat.put("created_at", now());
        room.chats.add(chat);
        pushToRoom(room, "voice_room_chats", "voice_room_chats", Collections.singletonList(chat));
    }

    private Object enterRoom(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int familyId = req.getInt("family_id", 0);
        if (familyId < 1) {
            return error(ERROR_GENERAL, "家族不存在");
        }
        synchronized (lock) {
            VoiceRoom room = roomOfFamily(familyId);
            if (room == null) {
                room = new VoiceRoom(nextVoiceRoomId++, familyId, me);
                voiceRooms.put(room.id, room);
            }
            if (room.members.add(me)) {
                addRoomChat(room, me, "enter", users.get(me).get("nickname") + " 进入了房间");
            }
            return roomJson(room, me);
        }
    }

    private Object roomDetail(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = voiceRooms.get(req.getInt("id", 0));
            return room == null ? error(ERROR_GENERAL, "房间不存在") : roomJson(room, me);
        }
    }

    private Object exitRoom(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            int seat = room.seatOf(me);
            if (seat > 0) {
                room.seats[seat - 1] = 0;
                pushSeat(room, "lower_mic", seat, me);
            }
            room.applications.remove(me);
            room.members.remove(me);
            return ok();
        }
    }

    private Object roomUserProfile(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            Map<String, Object> user = users.get(req.getInt("user_id", 0));
            if (room == null || user == null) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            Map<String, Object> m = ok();
            m.putAll(publicUser(user));
            int userId = req.getInt("user_id", 0);
            m.put("role", roleIn(room, userId));
            m.put("mic_status", room.seatOf(userId) > 0 ? 1 : 0);
            return m;
        }
    }

    /** The family role a room's user has: 3 for the room's owner (the family head), else 0. */
    private static int roleIn(VoiceRoom room, int userId) {
        return room.owner == userId ? 3 : 0;
    }

    /** Reads the room's notice, or (posted by the owner) sets it and tells everyone in the room. */
    private Object roomNotice(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            String notice = req.get("notice");
            if (!"POST".equals(req.method)) {
                Map<String, Object> m = ok();
                m.put("room_notice", room.notice);
                return m;
            }
            if (room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以修改公告");
            }
            room.notice = notice.trim();
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "room_notice");
            event.put("id", room.id);
            event.put("family_id", room.familyId);
            event.put("room_notice", room.notice);
            pushToRoom(room, "voice_room", "full_voice_room_v1", event);
            Map<String, Object> m = ok();
            m.put("error_reason", "公告已更新");
            return m;
        }
    }

    /**
     * The room's owner takes the seat asked for (or the first free one); anyone else applies, and
     * the owner decides.
     */
    private Object upperMic(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            if (room.seatOf(me) > 0) {
                return error(ERROR_GENERAL, "已在麦上");
            }
            if (room.owner != me) {
                if (!room.applications.contains(me)) {
                    room.applications.add(me);
                }
                Map<String, Object> m = ok();
                m.put("error_reason", "已申请上麦，等待房主同意");
                return m;
            }
            int position = req.getInt("position", 0);
            if (position < 1 || position > VoiceRoom.SEATS || room.seats[position - 1] != 0) {
                position = room.freeSeat();
            }
            if (position == 0) {
                return error(ERROR_GENERAL, "麦位已满");
            }
            room.seats[position - 1] = me;
            pushSeat(room, "upper_mic", position, me);
            return ok();
        }
    }

    private Object lowerMic(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            int seat = room == null ? 0 : room.seatOf(me);
            if (seat == 0) {
                return error(ERROR_GENERAL, "不在麦上");
            }
            room.seats[seat - 1] = 0;
            pushSeat(room, "lower_mic", seat, me);
            return ok();
        }
    }

    private Object micApplications(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以查看");
            }
            List<Object> list = new ArrayList<>();
            for (int id : room.applications) {
                list.add(publicUser(users.get(id)));
            }
            return page(req, "users", list);
        }
    }

    private Object permitApplication(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            Integer applicant = req.getInt("user_id", 0);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以审核");
            }
            if (!room.applications.contains(applicant) || !room.members.contains(applicant)) {
                return error(ERROR_GENERAL, "申请已失效");
            }
            int position = room.freeSeat();
            if (position == 0) {
                return error(ERROR_GENERAL, "麦位已满");
            }
            room.applications.remove(applicant);
            room.seats[position - 1] = applicant;
            pushSeat(room, "upper_mic", position, applicant);
            return ok();
        }
    }

    private Object cancelApplication(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            Integer applicant = req.getInt("user_id", 0);
            if (room == null || (room.owner != me && !applicant.equals(me))) {
                return error(ERROR_GENERAL, "无权操作");
            }
            if (!room.applications.remove(applicant)) {
                return error(ERROR_GENERAL, "申请已失效");
            }
            return ok();
        }
    }

    private Object roomReport(StandInRequest req) {
        return currentUserId(req) == null ? needLogin() : ok();
    }

    /** What creating a room starts from; the room itself is made when a family member enters. */
    private Object prepareRoom(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("id", req.get("id"));
        return m;
    }

    private Object roomChats(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            Map<String, Object> m = ok();
            m.put("room_chats", new ArrayList<>(room.chats));
            return m;
        }
    }

    private Object createRoomChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String content = req.get("content").trim();
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            if (content.isEmpty()) {
                return error(ERROR_GENERAL, "内容不能为空");
            }
            addRoomChat(room, me, "text", content);
            Map<String, Object> m = ok();
            // Text costs nothing here, so no diamond balance goes back with it.
            m.put("diamond_amount", -1);
            return m;
        }
    }

    /** The room a family's voice room has, or null; only for tests. */
    public Integer getVoiceRoomId(int familyId) {
        synchronized (lock) {
            VoiceRoom room = roomOfFamily(familyId);
            return room == null ? null : room.id;
        }
    }

    /** Who sits on each seat of a room (0 for an empty seat); only for tests. */
    public int[] getSeats(int roomId) {
        synchronized (lock) {
            VoiceRoom room = voiceRooms.get(roomId);
            return room == null ? null : room.seats.clone();
        }
    }

    /** Whether the user is in the room; only for tests. */
    public boolean isInRoom(int roomId, int userId) {
        synchronized (lock) {
            VoiceRoom room = voiceRooms.get(roomId);
            return room != null && room.members.contains(userId);
        }
    }

    // ---- helpers

    private Integer currentUserId(StandInRequest req) {
        String sid = req.get("sid");
        return sid.isEmpty() ? null : sessions.get(sid);
    }

    private Map<String, Object> page(StandInRequest req, String key, List<Object> all) {
        int total = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        int page = Math.min(Math.max(1, req.getInt("page", 1)), total);
        int from = Math.min(all.size(), (page - 1) * PER_PAGE);
        int to = Math.min(all.size(), from + PER_PAGE);
        Map<String, Object> m = ok();
        m.put(key, new ArrayList<>(all.subList(from, to)));
        m.put("current_page", page);
        m.put("total_page", total);
        m.put("total_entries", all.size());
        return m;
    }

    private Map<String, Object> userJson(Map<String, Object> user) {
        Map<String, Object> m = ok();
        m.putAll(user);
        return m;
    }

    /** A user as others see it: without the phone number. */
    private Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> m = new LinkedHashMap<>(user);
        m.remove("mobile");
        return m;
    }

    private String newSid() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", ERROR_NONE);
        m.put("error_reason", "");
        m.put("now_at", now());
        return m;
    }

    private static Map<String, Object> error(int code, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("error_reason", reason);
        m.put("now_at", now());
        return m;
    }

    private static Map<String, Object> needLogin() {
        return error(ERROR_NEED_LOGIN, "请先登录");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
