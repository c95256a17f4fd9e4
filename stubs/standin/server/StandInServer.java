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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.LinkedHashSet;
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
    private final List<Map<String, Object>> comments = new ArrayList<>();
    /** Likes and comments on each user's feeds by others, and how many the user has not read. */
    private final Map<Integer, List<Map<String, Object>>> notices = new LinkedHashMap<>();
    private final Map<Integer, Integer> unreadNotices = new LinkedHashMap<>();
    private int nextCommentId = 1;
    /** Who liked each feed, by feed id. */
    private final Map<Integer, Set<Integer>> likes = new LinkedHashMap<>();
    private final List<Map<String, Object>> chats = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();
    /** Whom each user follows, and whom each user has blocked. */
    private final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> blacks = new LinkedHashMap<>();
    /** Topics of the topic square; none until a feature adds them. */
    private final List<Map<String, Object>> talks = new ArrayList<>();
    /** Messages waiting to be pushed to each user over the push stream. */
    private final Map<Integer, BlockingQueue<Map<String, Object>>> pushes = new ConcurrentHashMap<>();
    private int nextUserId = 10001;
    private int nextFeedId = 1;
    private int nextChatId = 1;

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
            case "/api/friends/follow":
                return relate(req, follows, true);
            case "/api/friends/unfollow":
                return relate(req, follows, false);
            case "/api/friends/black":
                return relate(req, blacks, true);
            case "/api/friends/unblack":
                return relate(req, blacks, false);
            case "/api/feeds/follow":
                return feedList(req);
            case "/api/feeds/like":
                return likeFeed(req);
            case "/api/feeds/new":
                return feedConfig(req);
            case "/api/feeds/detail":
                return feedDetail(req);
            case "/api/feeds/see":
                return currentUserId(req) == null ? needLogin() : ok();
            case "/api/feeds/comment":
                return commentFeed(req);
            case "/api/feeds/delete_comment":
                return deleteComment(req);
            case "/api/feeds/notices":
                return feedNotices(req);
            case "/api/feeds/comment_list":
            case "/api/feeds/like_list":
                return feedComments(req);
            case "/api/talks/recommend":
                return talkList(req);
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

    // ---- relations: follow and block, kept per user

    private Object relate(StandInRequest req, Map<Integer, Set<Integer>> store, boolean add) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int other = req.getInt("user_id", 0);
        synchronized (lock) {
            if (!users.containsKey(other) || other == me) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            if (add) {
                relations(store, me).add(other);
            } else {
                relations(store, me).remove(other);
            }
        }
        return ok();
    }

    private Set<Integer> relations(Map<Integer, Set<Integer>> store, int userId) {
        return store.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    // ---- feeds and chats

    /**
     * The feeds newest first, as the viewer sees them: /api/feeds/follow only those of followed
     * users, /api/feeds/user one user's; blocked users' feeds are left out of the lists of all.
     * The first page of /api/feeds names the feed tabs.
     */
    private Object feedList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", 0);
        boolean followed = req.path.equals("/api/feeds/follow");
        List<Object> list = new ArrayList<>();
        Map<String, Object> m;
        synchronized (lock) {
            for (int i = feeds.size() - 1; i >= 0; i--) {
                Map<String, Object> feed = feeds.get(i);
                int author = (Integer) feed.get("user_id");
                if (followed ? relations(follows, me).contains(author)
                        : userId == 0 ? !relations(blacks, me).contains(author) : userId == author) {
                    list.add(feedJson(feed, me));
                }
            }
            m = page(req, "feeds", list);
        }
        if (req.path.equals("/api/feeds") && (Integer) m.get("current_page") == 1) {
            List<Object> tabs = new ArrayList<>();
            tabs.add(feedTab("推荐", "/api/feeds", true));
            tabs.add(feedTab("关注", "/api/feeds/follow", false));
            m.put("tabs", tabs);
        }
        return m;
    }

    /** A feed as the viewer sees it (lock held): its author now, and whether the viewer follows. */
    private Map<String, Object> feedJson(Map<String, Object> feed, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>(feed);
        int author = (Integer) feed.get("user_id");
        Set<Integer> liked = relations(likes, (Integer) feed.get("id"));
        m.put("is_like", liked.contains(viewer));
        m.put("like_num", String.valueOf(liked.size()));
        m.put("comment_num", String.valueOf(commentCount(feed)));
        Map<String, Object> user = publicUser(users.get(author));
        user.put("following", relations(follows, viewer).contains(author));
        user.put("blacking", relations(blacks, viewer).contains(author));
        m.put("user", user);
        return m;
    }

    /** The limits of a new feed: how many images, how long a voice or video may be. */
    private Object feedConfig(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("image_num", 9);
        m.put("audio_duration", 60);
        m.put("min_audio_duration", 3);
        m.put("video_duration", 60);
        m.put("min_video_duration", 3);
        m.put("text_only", false);
        return m;
    }

    private Object likeFeed(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int id = req.getInt("id", 0);
        synchronized (lock) {
            if (findFeed(id) == null) {
                return error(ERROR_GENERAL, "动态不存在");
            }
            Set<Integer> liked = relations(likes, id);
            if (liked.add(me)) {
                notice(findFeed(id), me, "like", "赞了你的动态");
            }
            Map<String, Object> m = ok();
            m.put("like_num", String.valueOf(liked.size()));
            return m;
        }
    }

    private Object feedDetail(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> feed = findFeed(req.getInt("id", 0));
            if (feed == null) {
                return error(ERROR_GENERAL, "动态不存在");
            }
            Map<String, Object> m = ok();
            m.putAll(feedJson(feed, me));
            return m;
        }
    }

    /**
     * A comment on a feed, or with reply_id a reply to one of its comments; the answer carries the
     * feed's comment count in num.
     */
    private Object commentFeed(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String content = req.get("content");
        synchronized (lock) {
            Map<String, Object> feed = findFeed(req.getInt("feed_id", 0));
            if (feed == null) {
                return error(ERROR_GENERAL, "动态不存在");
            }
            if (content.isEmpty()) {
                return error(ERROR_GENERAL, "评论不能为空");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", nextCommentId++);
            comment.put("feed_id", String.valueOf(feed.get("id")));
            comment.put("type", "comment");
            comment.put("user_id", me);
            comment.put("author_id", feed.get("user_id"));
            comment.put("is_landlord", me.equals(feed.get("user_id")));
            comment.put("nickname", users.get(me).get("nickname"));
            comment.put("avatar_url", users.get(me).get("avatar_url"));
            Map<String, Object> replied = findComment(req.getInt("reply_id", 0));
            comment.put("content", replied == null ? content : "回复" + replied.get("nickname") + "：" + content);
            comment.put("message", comment.get("content"));
            comment.put("created_at", now());
            comments.add(comment);
            notice(feed, me, "comment", (String) comment.get("content"));
            Map<String, Object> m = ok();
            m.putAll(comment);
            m.put("num", String.valueOf(commentCount(feed)));
            return m;
        }
    }

    /** Deletes a comment of mine or one on my feed. */
    private Object deleteComment(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> comment = findComment(req.getInt("id", 0));
            if (comment == null || !(me.equals(comment.get("user_id")) || me.equals(comment.get("author_id")))) {
                return error(ERROR_GENERAL, "评论不存在");
            }
            comments.remove(comment);
            Map<String, Object> m = ok();
            m.put("error_reason", "删除成功");
            m.put("num", String.valueOf(commentCount(findFeed(Integer.parseInt((String) comment.get("feed_id"))))));
            return m;
        }
    }

    /** The comments of a feed newest first, or (like_list) the users who liked it. */
    private Object feedComments(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int id = req.getInt("id", 0);
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            if (req.path.endsWith("like_list")) {
                for (int userId : relations(likes, id)) {
                    Map<String, Object> like = publicUser(users.get(userId));
                    like.put("user_id", userId);
                    like.put("type", "like");
                    list.add(0, like);
                }
                return page(req, "feed_likes", list);
            }
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (String.valueOf(id).equals(comments.get(i).get("feed_id"))) {
                    list.add(comments.get(i));
                }
            }
            return page(req, "feed_comments", list);
        }
    }

    /**
     * Tells the feed's author (lock held) that another user liked or commented on it: the notice is
     * kept and the unread count pushed as a feed_notice interaction.
     */
    private void notice(Map<String, Object> feed, int from, String type, String message) {
        int author = (Integer) feed.get("user_id");
        if (author == from) {
            return;
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("type", type);
        notice.put("user_id", from);
        notice.put("nickname", users.get(from).get("nickname"));
        notice.put("avatar_url", users.get(from).get("avatar_url"));
        notice.put("message", message);
        notice.put("feed_id", String.valueOf(feed.get("id")));
        notice.put("content", feed.get("content"));
        Object pictures = feed.get("preview_urls");
        if (pictures instanceof List && !((List<?>) pictures).isEmpty()) {
            notice.put("image_url", ((List<?>) pictures).get(0));
        }
        notice.put("created_at", now());
        notices.computeIfAbsent(author, id -> new ArrayList<>()).add(0, notice);
        int unread = unreadNotices.merge(author, 1, Integer::sum);
        Map<String, Object> interaction = new LinkedHashMap<>();
        interaction.put("action", "feed_notice");
        interaction.put("num", unread);
        push(author, "interaction", "interaction", interaction);
    }

    /** My notices newest first; reading them clears the unread count. */
    private Object feedNotices(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            unreadNotices.remove(me);
            return page(req, "notices", new ArrayList<>(notices.getOrDefault(me, new ArrayList<>())));
        }
    }

    private Map<String, Object> findComment(int id) {
        for (Map<String, Object> comment : comments) {
            if ((Integer) comment.get("id") == id) {
                return comment;
            }
        }
        return null;
    }

    private int commentCount(Map<String, Object> feed) {
        int count = 0;
        for (Map<String, Object> comment : comments) {
            if (String.valueOf(feed.get("id")).equals(comment.get("feed_id"))) {
                count++;
            }
        }
        return count;
    }

    /** The stored feed with this id, or null (lock held). */
    private Map<String, Object> findFeed(int id) {
        for (Map<String, Object> feed : feeds) {
            if ((Integer) feed.get("id") == id) {
                return feed;
            }
        }
        return null;
    }

    private Map<String, Object> feedTab(String title, String url, boolean selected) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("style", url);
        m.put("url", url);
        m.put("is_select", selected);
        return m;
    }

    private Object talkList(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            return page(req, "talks", new ArrayList<>(talks));
        }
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
                feed.put("file_urls", java.util.Arrays.asList(media.split(",")));
                feed.put("preview_urls", java.util.Arrays.asList(media.split(",")));
            }
            for (String key : new String[]{"city_name", "cover_url", "duration"}) {
                if (!req.get(key).isEmpty()) {
                    feed.put(key, req.get(key));
                }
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
