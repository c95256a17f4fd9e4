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
import java.util.concurrent.CopyOnWriteArrayList;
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
    /** The app's credentials at the Xiaomi push service, handed out in the client config. */
    private static final String PUSH_APP_ID = "2882303761517000000";
    private static final String PUSH_APP_KEY = "5871700000000";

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
    /** Profile views, oldest first: {viewer, viewed}. */
    private final List<int[]> visits = new ArrayList<>();
    private final Map<Integer, String> clientStatus = new ConcurrentHashMap<>();
    /** Crash reports and device reports the app's crash catcher posted, each as its fields. */
    private final List<Map<String, String>> crashReports = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> deviceReports = new CopyOnWriteArrayList<>();
    /** The web pages (/m/...) the operators published, by path. */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** The day (yyyy-MM-dd) each user last took the daily sign-in bonus, and was last offered it. */
    private final Map<Integer, String> signedInOn = new ConcurrentHashMap<>();
    private final Map<Integer, String> bonusOfferedOn = new ConcurrentHashMap<>();
    /** The push-service token each user's device bound last. */
    private final Map<Integer, String> pushTokens = new ConcurrentHashMap<>();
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
    private final List<Object> chatReports = new ArrayList<>();
    private final List<Map<String, Object>> quickReplies = new ArrayList<>();
    /** The system accounts, apart from the users: they appear in chats only. */
    private final Map<Integer, Map<String, Object>> systemUsers = new LinkedHashMap<>();

    {
        systemUser(1, "小助手");
        systemUser(2, "客服");
        systemUser(5, "系统通知");
    }

    private void systemUser(int id, String nickname) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("nickname", nickname);
        user.put("avatar_url", "");
        systemUsers.put(id, user);
    }
    private int nextQuickReplyId = 1;
    private final Map<Integer, java.util.Set<Integer>> deletedChats = new ConcurrentHashMap<>();
    /** "from:to" for every user one has accosted ("rung"). */
    private final java.util.Set<String> rings = new java.util.HashSet<>();
    /** "follower:followed" for every follow. */
    private final Map<Integer, Map<String, Object>> calls = new LinkedHashMap<>();
    private int nextCallId = 1;
    /** Whom each user follows, and whom each user has blocked. */
    private final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> blacks = new LinkedHashMap<>();
    /** Topics of the topic square; none until a feature adds them. */
    private final List<Map<String, Object>> talks = new ArrayList<>();
    /** The names each user gave others: viewer, then user, then remark. */
    private final Map<Integer, Map<Integer, String>> remarks = new LinkedHashMap<>();
    /** Feedback and reports the users sent, as sent. */
    private final List<Map<String, Object>> advises = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    /** The medals each user earned, and those of them the user lit. */
    private final Map<Integer, Set<Integer>> earnedMedals = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> litMedals = new LinkedHashMap<>();
    /** The gifts each user received: one entry per kind of gift, with the count. */
    private final Map<Integer, Map<String, Map<String, Object>>> receivedGifts = new LinkedHashMap<>();
    /** Messages waiting to be pushed to each user over the push stream. */
    private final Map<Integer, BlockingQueue<Map<String, Object>>> pushes = new ConcurrentHashMap<>();
    /** The newest push stream of each user; an older one still open gives way to it. */
    private final Map<Integer, Object> streams = new ConcurrentHashMap<>();
    /** Gifts the operator put on sale; balances in diamonds (new users have none); red packets. */
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final List<Integer> giftNumbers = new ArrayList<>(java.util.Arrays.asList(1, 10, 66, 99));
    private final Map<Integer, Integer> diamonds = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, Object>> redPackets = new LinkedHashMap<>();
    /** The speed-dating style ("video" / "audio") each user is in, and their starts per day. */
    private final Map<Integer, String> speedDating = new ConcurrentHashMap<>();
    private final Map<String, Integer> speedDatingStarts = new ConcurrentHashMap<>();
    /** The throw-ball dialog id of each user throwing a ball. */
    private final Map<Integer, String> throwBalls = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> televisions = new ArrayList<>();
    private int nextUserId = 10001;
    private int nextGiftId = 1;
    private int nextRedPacketId = 1;
    private final Map<Integer, Map<String, Object>> families = new LinkedHashMap<>();
    private int nextFamilyId = 1;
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

    /** The push-service token the user's device bound last, or null. */
    public String getPushToken(int userId) {
        return pushTokens.get(userId);
    }

    public List<Map<String, String>> getCrashReports() {
        return crashReports;
    }

    /** The peers whose conversations the user deleted. */
    public java.util.Set<Integer> getDeletedChats(int userId) {
        return deletedChats.getOrDefault(userId, Collections.emptySet());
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
            if (req.path.startsWith("/m/")) {
                servePage(exchange, req);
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
            case "/api/friends/visitors":
                return visitors(req);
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
            case "/api/friends/black_list":
                return blackList(req);
            case "/api/friends/remark":
                return remark(req);
            case "/api/users/options":
                return userOptions(req);
            case "/api/users/disturb":
                return disturb(req);
            case "/api/medals":
                return medalTabs(req);
            case "/api/medals/list":
                return medalList(req);
            case "/api/medals/light_up":
                return lightUpMedal(req);
            case "/api/gifts/list":
                return giftWall(req);
            case "/api/advises/options":
                return adviseOptions(req);
            case "/api/advises/create":
                return keep(req, advises, "反馈已提交", "type", "content", "image_urls");
            case "/api/users/report":
                return keep(req, reports, "举报已提交", "user_id", "type", "content", "image_urls", "from");
            case "/api/soft_versions/plugin_upgrade":
                return currentUserId(req) == null ? needLogin() : pluginUpgrade();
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
            case "/api/dialogs/get_passion_lamp_info":
                return passionLampInfo(req);
            case "/api/dialogs/send_passion_lamp_gift":
                return sendPassionGift(req);
            case "/api/dialogs/passion_lamp":
                return lightPassionLamp(req);
            case "/api/dialogs/passion_lamp_report":
                return passionLampReport(req);
            case "/api/user_search/video_category/1":
                return userList(req);
            case "/api/user_search/newest":
                return newestUsers(req);
            case "/api/chats/ring":
                return ring(req);
            case "/api/app_menus":
                return appMenus(req);
            case "/api/television":
                return televisions(req);
            case "/api/dialogs/fast_prepare":
                return fastPrepare(req);
            case "/api/dialogs/fast_close":
                return fastClose(req);
            case "/api/dialogs/throw_ball":
                return throwBall(req);
            case "/api/dialogs/throw_ball_close":
                return throwBallClose(req);
            case "/api/chats/delete":
                return deleteChat(req);
            case "/api/quick_replies":
            case "/api/quick_replies/list":
                return quickReplies(req);
            case "/api/quick_replies/create":
                return createQuickReply(req);
            case "/api/quick_replies/remark":
                return remarkQuickReply(req);
            case "/api/quick_replies/delete":
                return deleteQuickReply(req);
            case "/api/chats/recall":
                return recallChat(req);
            case "/api/chats/report":
                return reportChat(req);
            case "/api/gifts":
                return giftList(req);
            case "/api/gifts/options":
                return giftNumbers(req);
            case "/api/gifts/send":
                return sendGift(req);
            case "/api/orders/create":
                return error(ERROR_GENERAL, "暂无可用的支付方式");
            case "/api/families/create":
                return createFamily(req);
            case "/api/families/update":
                return updateFamily(req);
            case "/api/families/join":
                return joinFamily(req);
            case "/api/families/enter":
                return req.getInt("family_id", 0) > 0 ? enterRoom(req) : familyProfile(req);
            case "/api/families/profile":
                return familyProfile(req);
            case "/api/red_packets/create":
                return createRedPacket(req);
            case "/api/red_packets/open":
                return redPacket(req, false);
            case "/api/red_packets/detail":
                return redPacketDetail(req);
            case "/api/red_packets/rob":
                return redPacket(req, true);
            case "/api/red_packets/close":
                return currentUserId(req) == null ? needLogin() : ok();
            case "/api/fast_words/create":
                return createFastWord(req);
            case "/api/fast_words/delete":
                return deleteFastWord(req);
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
            case "/api/client/report_info":
                return report(req, crashReports, "java_stacktrace");
            case "/api/devices/report":
                return report(req, deviceReports, "device_id");
            case "/api/daily_bonus/create":
                return takeDailyBonus(req);
            case "/api/users/push_token":
                return bindPushToken(req);
            case "/api/feeds/follow":
            case "/api/feeds/video_recommend":
                return feedList(req);
            case "/api/feeds/like":
                return likeFeed(req);
            case "/api/feeds/new":
                return feedConfig(req);
            case "/api/feeds/detail":
                return feedDetail(req);
            case "/api/feeds/see":
                return feedSee(req);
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
            case "/api/talks/feed_list":
                return talkFeeds(req);

            case "/api/feeds/delete":
                return deleteFeed(req);

            case "/api/guards":
                return guardList(req);
            case "/api/guards/remove":
                return removeGuard(req);
            case "/api/guards/anonymous":
                return anonymousGuard(req);
            case "/live/rooms/share_tab":
                return shareTabs(req);
            case "/api/users/share_list":
                return shareList(req);
            case "/api/feeds/share":
            case "/api/families/share":
            case "/live/rooms/share":
                return share(req);
            case "/api/users/abilities":
                return abilities(req);
            case "/api/users/real_person_auth":
                return realPersonAuth(req);

            case "/api/dialogs/fast_talk":
                return callTopic(req);

            case "/api/activities/airdrop":
                return airdropActivity(req);
            case "/api/activities/airdrop_reward_options":
                return airdropOptions(req);
            case "/api/activities/receive_airdrop":
                return receiveAirdrop(req);
            case "/api/voice_room_auctions/config":
                return auctionConfig(req);
            case "/api/voice_room_auctions/create":
                return saveAuction(req);
            case "/api/voice_room_auctions/bid_config":
                return auctionBidConfig(req);
            case "/api/voice_rooms/change_upper_mic_pattern":
                return changeMicPattern(req);
            case "/api/lucky_bags/create":
                return createLuckyBag(req);
            case "/api/lucky_bags/rob":
                return robLuckyBag(req);
            case "/api/voice_rooms/change_visitor_pattern":
                return changeVisitorPattern(req);
            case "/api/voice_room_fights/invite_list":
                return fightInviteList(req);
            case "/api/voice_room_fights/histories":
                return fightHistories(req);
            case "/api/voice_room_fights/invite":
                return inviteFight(req);
            case "/api/voice_room_fights/cancel_invite":
                return cancelFightInvite(req);
            case "/api/voice_room_fights/update_status":
                return answerFight(req);
            case "/api/voice_room_fights/close":
                return closeFight(req);
            case "/api/voice_room_fights/detail":
                return fightDetail(req);

            case "/api/families":
                return familyTabs(req);
            case "/api/families/recommend":
                return familyList(req, false);
            case "/api/families/rank":
                return familyList(req, true);
            case "/api/families/user":
                return myFamily(req);
            case "/api/families/members":
                return familyMembers(req);
            case "/api/families/search":
                return searchFamily(req);
            case "/api/family_chats":
                return familyChats(req);
            case "/api/family_chats/create":
                return sendFamilyChat(req);
            case "/api/family_chats/recall":
                return recallFamilyChat(req);
            case "/api/families/user_profile":
                return familyMember(req);

            case "/api/ads":
                return adOfScene(req);

            case "/api/product_channels/share_info":
                return shareInfo(req);
            case "/api/voice_rooms/forbidden":
                return forbidRoomChat(req, true);
            case "/api/voice_rooms/cancel_forbidden":
                return forbidRoomChat(req, false);
            case "/api/families/elder":
                return setFamilyElder(req);
            case "/api/fast_words":
                return fastWords(req);
            case "/api/emoticons/voice_room_special":
                return roomEmoticons(req);
            case "/api/voice_rooms/send_gift":
                return sendRoomGift(req, req.get("user_ids"));
            case "/api/popups/close":
                return closePopup(req);
            case "/api/groups/enter":
                return enterGroup(req);
            case "/api/group_chats":
                return groupChats(req);
            case "/api/group_chats/create":
                return sendGroupChat(req);
            case "/api/group_chats/recall":
                return recallGroupChat(req);
            // routes: layouts
            case "/api/emoticons":
                return keywordEmoticons(req);
            // routes: chat
            case "/api/product_channels/purview_notify":
                return currentUserId(req) == null ? needLogin() : ok();
            // routes: feed
            // routes: home
            case "/api/user_search/night_chat":
            case "/api/user_search/video_dating":
                return userList(req);
            case "/api/client/user_log":
                return userLog(req);
            case "/api/albums/create":
                return createAlbums(req);
            case "/api/albums/like":
                return likeAlbum(req);
            case "/api/feeds/user_forbidden_status":
                return feedForbiddenStatus(req);
            case "/api/feeds/forbidden":
                return forbidFeeds(req);
            // routes: profile
            case "/api/friends/follow_list":
            case "/api/friends/fans_list":
            case "/api/friends/intimacy":
                return shareList(req);
            case "/api/albums":
                return albumList(req);
            case "/api/albums/delete":
                return deleteAlbum(req);
            // routes: calls
            // routes: room
            case "/api/voice_rooms/close":
                return closeRoom(req);
            case "/api/voice_rooms/close_mic":
                return switchMic(req, 0);
            case "/api/voice_rooms/open_mic":
                return switchMic(req, 1);
            case "/api/voice_rooms/mode_list":
                return roomModeList(req);
            case "/api/voice_rooms/change_mode":
                return changeRoomMode(req);
            case "/api/voice_rooms/create":
                return createRoom(req);
            // routes: start
            case "/api/users/relieve_cancellation":
                return relieveCancellation(req);
            case "/api/users/cancellation":
                return cancelAccount(req);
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
        m.put("home_top_menus", homeTopMenus());
        m.put("is_support_throw_ball", true);
        if (pages.containsKey("/m/rank")) {
            m.put("rank_client_url", "url://m/rank");
        }
        synchronized (lock) {
            m.put("emoticon_keywords", new ArrayList<>(keywordEmoticons.keySet()));
            m.put("keyword_max_length", keywordEmoticons.keySet().stream().mapToInt(String::length).max().orElse(0));
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("xiaomi_app_id", PUSH_APP_ID);
        push.put("xiaomi_app_key", PUSH_APP_KEY);
        m.put("push_context", push);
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
                user.put("audio_url", "");
                user.put("audio_duration", 0);
                user.put("albums", new ArrayList<>());
                for (String group : TAG_GROUPS) {
                    user.put(group, tagGroup());
                }
                users.put(id, user);
                mobiles.put(mobile, id);
            }
            user = users.get(id);
            Map<String, Object> refused = refusedLogin(id);
            if (refused != null) {
                return refused;
            }
        }
        String sid = newSid();
        sessions.put(sid, (Integer) user.get("id"));
        Map<String, Object> m;
        synchronized (lock) {
            m = userJson(user, (Integer) user.get("id"));
        }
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
            if (user == null && systemUsers.containsKey(id)) {
                return systemProfile(id);
            }
            if (user == null) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            if (id != me) {
                visits.add(new int[]{me, id, (int) now()});
            }
            return userJson(user, me);
        }
    }

    /**
     * Visitors, latest first, each user once with when and how often: type 0 who viewed me, type 1
     * whom I viewed. Who viewed me is for nobles only: others get blurred rows that don't open and
     * the recharge offer.
     */
    private Object visitors(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        boolean seenWho = req.getInt("type", 0) == 1;
        synchronized (lock) {
            Object level = users.get(me).get("noble_level");
            boolean noble = level instanceof Number && ((Number) level).intValue() > 0;
            boolean gated = !seenWho && !noble;
            // each user: the time of the latest visit and how many visits
            Map<Integer, int[]> seen = new LinkedHashMap<>();
            for (int i = visits.size() - 1; i >= 0; i--) {
                int[] visit = visits.get(i);
                if (visit[seenWho ? 0 : 1] == me) {
                    seen.computeIfAbsent(visit[seenWho ? 1 : 0], id -> new int[]{visit[2], 0})[1]++;
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, int[]> visitor : seen.entrySet()) {
                Map<String, Object> u = publicUser(users.get(visitor.getKey()));
                u.put("is_blur", gated);
                u.put("visit_at_text", agoText(visitor.getValue()[0]));
                u.put("visit_num_text", (seenWho ? "看过" : "来访") + visitor.getValue()[1] + "次");
                list.add(u);
            }
            Map<String, Object> m = page(req, "users", list);
            m.put("can_click", !gated);
            m.put("recharge", recharge(me));
            m.put("recharge_dialog", recharge(me));
            return m;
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
            for (String key : new String[]{"nickname", "avatar_url", "monologue", "sex", "age", "city_name",
                    "avatar_original_oss_url", "occupation", "physique", "attractive_part", "income",
                    "home_province_name", "home_city_name", "video_price", "audio_url", "audio_duration"}) {
                if (req.params.containsKey(key)) {
                    setUserField(user, key, req.get(key));
                }
            }
            if (req.params.containsKey("close_recommend")) {
                user.put("closeRecommend", "1".equals(req.get("close_recommend")));
            }
            return userJson(user, me);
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
            if ("1".equals(req.get("status"))) {
                offerDailyBonus(me);
            }
        }
        return ok();
    }

    private Object report(StandInRequest req, List<Map<String, String>> reports, String required) {
        if (req.get(required).isEmpty() || req.get("app_id").isEmpty()) {
            return error(ERROR_GENERAL, "no " + required);
        }
        reports.add(new LinkedHashMap<>(req.params));
        return ok();
    }

    /** Once a day, a user who has not taken the sign-in bonus is offered it when the app is opened. */
    private void offerDailyBonus(int userId) {
        String day = today();
        if (!day.equals(signedInOn.get(userId)) && !day.equals(bonusOfferedOn.put(userId, day))) {
            Map<String, Object> bonus = new LinkedHashMap<>();
            bonus.put("action", "sign_in");
            push(userId, "interaction", "interaction", bonus);
        }
    }

    private Object takeDailyBonus(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (today().equals(signedInOn.put(me, today()))) {
            return error(ERROR_GENERAL, "今天已签到");
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "签到成功");
        return m;
    }

    /** Whether the user took today's sign-in bonus. */
    public boolean hasSignedInToday(int userId) {
        return today().equals(signedInOn.get(userId));
    }

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private Object bindPushToken(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (req.get("push_token").isEmpty()) {
            return error(ERROR_GENERAL, "no push_token");
        }
        pushTokens.put(me, req.get("push_token"));
        return ok();
    }

    private Object userList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        List<Object> others = req.path.equals("/api/user_search/video_dating") ? hosts(me) : others(me);
        if (req.path.startsWith("/api/user_search/video_category")) {
            for (Object o : others) {
                Map<String, Object> u = (Map<String, Object>) o;
                u.put("click_url", "app://users/dialog?user_id=" + u.get("id"));
            }
        }
        Map<String, Object> m = page(req, "users", others);
        if (req.path.equals("/api/user_search")) {
            List<Object> tabs = new ArrayList<>();
            tabs.add(tab(0, "recommend", "推荐", true));
            tabs.add(tab(1, "near", "附近", false));
            if (nightChat) {
                tabs.add(tab(tabs.size(), "night_chat", "夜聊", false));
            }
            if (!hosts(me).isEmpty()) {
                tabs.add(tab(tabs.size(), "video_dating", "视频约会", false));
            }
            for (Object t : tabs) {
                Map<String, Object> tab = (Map<String, Object>) t;
                tab.put("url", "/api/user_search/" + tab.get("code"));
            }
            m.put("tabs", tabs);
        } else if (req.path.equals("/api/user_search/video_category")) {
            m.put("tabs", hubTabs());
        }
        return m;
    }

    private List<Object> others(Integer me) {
        List<Object> others = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> user : users.values()) {
                if (!me.equals(user.get("id"))) {
                    Map<String, Object> u = publicUser(user);
                    u.put("is_ringed", rings.contains(me + ":" + user.get("id")));
                    others.add(u);
                }
            }
        }
        return others;
    }

    /** The other users, the last signed up first. */
    private Object newestUsers(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        List<Object> others = others(me);
        Collections.reverse(others);
        return page(req, "users", others);
    }

    /** Whether one user follows another. */
    public boolean isFollowing(int follower, int followed) {
        synchronized (lock) {
            return relations(follows, follower).contains(followed);
        }
    }

    /** Accosting a user: kept, so lists show the user as rung to the one who did it. */
    private Object ring(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int to = req.getInt("user_id", 0);
        synchronized (lock) {
            if (!users.containsKey(to) || me == to) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            rings.add(me + ":" + to);
        }
        return ok();
    }

    // ---- home: top menus, TV news, speed dating and throw-ball

    private static final int FREE_SPEED_DATING_PER_DAY = 3;

    private List<Object> homeTopMenus() {
        List<Object> menus = new ArrayList<>();
        menus.add(tab(0, "fast_video", "视频速配", false));
        menus.add(tab(1, "fast_audio", "语音速配", false));
        Map<String, Object> hub = tab(2, "video_dating", "视频约会", false);
        hub.put("url", "app://video_dating");
        menus.add(hub);
        Map<String, Object> family = tab(3, "family", "家族", false);
        family.put("url", "app://family/tab");
        menus.add(family);
        return menus;
    }

    private Object appMenus(StandInRequest req) {
        Map<String, Object> m = ok();
        List<Object> menus = "home_top_nav".equals(req.get("module")) ? homeTopMenus() : new ArrayList<>();
        synchronized (lock) {
            menus.addAll(appMenus.getOrDefault(req.get("module"), Collections.emptyList()));
        }
        m.put("app_menus", menus);
        return m;
    }

    /** TV news after the given id. */
    private Object televisions(StandInRequest req) {
        int after = req.getInt("id", 0);
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> tv : televisions) {
                if ((Integer) tv.get("id") > after) {
                    Map<String, Object> item = new LinkedHashMap<>(tv);
                    // 去上电视 opens the rules once the operators publish them, as the rank entry its page.
                    if (pages.containsKey("/m/televisions/rule")) {
                        item.put("rule_url", "url://m/televisions/rule");
                    }
                    list.add(item);
                }
            }
        }
        Map<String, Object> m = ok();
        m.put("televisions", list);
        m.put("update_time", 30);
        return m;
    }

    /**
     * Starts speed dating of a style; one throwing a ball must stop it first (-301). Each day a
     * few starts are free, the next ones answer the limit notice.
     */
    private Object fastPrepare(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String type = req.get("type");
        if (!type.equals("video") && !type.equals("audio")) {
            return error(ERROR_GENERAL, "速配类型错误");
        }
        if (throwBalls.containsKey(me)) {
            return error(-301, "正在扔球中，确定停止扔球并开始速配吗？");
        }
        String day = me + ":" + java.time.LocalDate.now();
        int starts = speedDatingStarts.getOrDefault(day, 0);
        if (starts >= FREE_SPEED_DATING_PER_DAY) {
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("style", "fast_dialog_limit");
            tip.put("title", "速配次数已用完");
            tip.put("content", "今日免费速配" + FREE_SPEED_DATING_PER_DAY + "次已用完");
            Map<String, Object> m = ok();
            m.put("tip_popup", tip);
            return m;
        }
        speedDatingStarts.put(day, starts + 1);
        speedDating.put(me, type);
        return ok();
    }

    private Object fastClose(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        speedDating.remove(me);
        return ok();
    }

    /**
     * type=check tells the rule and the ball thrown, if any; else a ball is thrown, unless the
     * user is speed dating (-302 video, -303 audio).
     */
    private Object throwBall(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("describe", "扔球后，在线的男用户可以接住你的球，与你视频通话");
        if (!"check".equals(req.get("type"))) {
            String style = speedDating.get(me);
            if ("video".equals(style)) {
                return error(-302, "正在视频速配中，确定停止速配并扔球吗？");
            }
            if ("audio".equals(style)) {
                return error(-303, "正在语音速配中，确定停止速配并扔球吗？");
            }
            synchronized (lock) {
                if (!throwBalls.containsKey(me)) {
                    throwBalls.put(me, String.valueOf(nextCallId++));
                    handBall(me, throwBalls.get(me));
                }
            }
        }
        m.put("dialog_id", throwBalls.getOrDefault(me, ""));
        return m;
    }

    private Object throwBallClose(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            withdrawBall(throwBalls.remove(me));
        }
        return ok();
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

    private Object remark(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int other = req.getInt("user_id", 0);
        synchronized (lock) {
            if (!users.containsKey(other)) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            Map<Integer, String> mine = remarks.computeIfAbsent(me, id -> new LinkedHashMap<>());
            if (req.get("remark").isEmpty()) {
                mine.remove(other);
            } else {
                mine.put(other, req.get("remark"));
            }
            return userJson(users.get(other), me);
        }
    }

    private Object blackList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            for (int id : relations(blacks, me)) {
                list.add(publicUser(users.get(id)));
            }
        }
        return page(req, "users", list);
    }

    /** The medals there are: id, name, what earns it. */
    private static final String[][] MEDALS = {
            {"1", "新人报到", "完成注册"},
            {"2", "话痨", "累计发送1000条消息"},
            {"3", "人气之星", "获得100个粉丝"},
            {"4", "慷慨大方", "累计送出100个礼物"},
    };

    /** Gives the user a medal; what earning it records. */
    public void awardMedal(int userId, int medalId) {
        synchronized (lock) {
            relations(earnedMedals, userId).add(medalId);
        }
    }

    private Object medalTabs(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", me);
        synchronized (lock) {
            Map<String, Object> user = users.get(userId);
            if (user == null) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", user.get("nickname"));
            info.put("avatar_url", user.get("avatar_url"));
            info.put("medal_num", relations(earnedMedals, userId).size());
            List<Object> tabs = new ArrayList<>();
            tabs.add(medalTab("all", "全部勋章"));
            tabs.add(medalTab("earned", "已获得"));
            Map<String, Object> m = ok();
            m.put("tabs", tabs);
            m.put("user_info", info);
            return m;
        }
    }

    private Map<String, Object> medalTab(String type, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", type);
        m.put("title", title);
        m.put("url", "/api/medals/list?type=" + type);
        return m;
    }

    private Object medalList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", me);
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            Set<Integer> earned = relations(earnedMedals, userId);
            for (String[] medal : MEDALS) {
                int id = Integer.parseInt(medal[0]);
                if ("earned".equals(req.get("type")) && !earned.contains(id)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("name", medal[1]);
                m.put("description", medal[2]);
                m.put("image_url", placeholderPicture());
                m.put("obtained", earned.contains(id));
                m.put("light", relations(litMedals, userId).contains(id));
                list.add(m);
            }
        }
        return page(req, "medals", list);
    }

    private Object lightUpMedal(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int id = req.getInt("id", 0);
        synchronized (lock) {
            if (!relations(earnedMedals, me).contains(id)) {
                return error(ERROR_GENERAL, "尚未获得该勋章");
            }
            relations(litMedals, me).add(id);
        }
        return ok();
    }

    /** Counts a gift the user received, for the user's gift wall; what sending a gift records. */
    private void recordGift(int userId, String name, String imageUrl, int num) {
        synchronized (lock) {
            Map<String, Object> gift = receivedGifts.computeIfAbsent(userId, id -> new LinkedHashMap<>())
                    .computeIfAbsent(name, n -> new LinkedHashMap<>());
            gift.put("name", name);
            gift.put("image_url", imageUrl);
            gift.put("num", (Integer) gift.getOrDefault("num", 0) + num);
        }
    }

    private Object giftWall(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", me);
        List<Object> gifts = new ArrayList<>();
        int total = 0;
        synchronized (lock) {
            for (Map<String, Object> gift : receivedGifts.getOrDefault(userId, Collections.emptyMap()).values()) {
                gifts.add(new LinkedHashMap<>(gift));
                total += (Integer) gift.get("num");
            }
        }
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("type", "gift");
        rank.put("gifts", gifts);
        Map<String, Object> m = ok();
        m.put("ranks", Collections.singletonList(rank));
        m.put("user_receiver_total_nums", String.valueOf(total));
        return m;
    }

    private Object adviseOptions(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        m.put("options", java.util.Arrays.asList("功能建议", "问题反馈", "内容投诉", "其他"));
        return m;
    }

    /** Keeps what the user sent under the given fields; one with neither type nor content is refused. */
    private Object keep(StandInRequest req, List<Map<String, Object>> store, String done, String... fields) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (req.get("type").isEmpty() && req.get("content").isEmpty()) {
            return error(ERROR_GENERAL, "内容不能为空");
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("sender_id", me);
        for (String field : fields) {
            entry.put(field, req.get(field));
        }
        synchronized (lock) {
            store.add(entry);
        }
        Map<String, Object> m = ok();
        m.put("error_reason", done);
        return m;
    }

    /** Feedback sent so far, oldest first. Only for tests. */
    public List<Map<String, Object>> getAdvises() {
        synchronized (lock) {
            return new ArrayList<>(advises);
        }
    }

    /** Reports sent so far, oldest first. Only for tests. */
    public List<Map<String, Object>> getReports() {
        synchronized (lock) {
            return new ArrayList<>(reports);
        }
    }

    /** What a profile may be set to: the occupations to pick from, and the name held now. */
    private Object userOptions(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        List<Object> occupations = new ArrayList<>();
        for (String[] group : OCCUPATIONS) {
            Map<String, Object> job = new LinkedHashMap<>();
            job.put("job_title", group[0]);
            job.put("jobs", java.util.Arrays.asList(group).subList(1, group.length));
            occupations.add(job);
        }
        m.put("occupations", occupations);
        List<Object> prices = new ArrayList<>();
        for (String price : VIDEO_PRICES) {
            prices.add(Collections.singletonMap("price", price));
        }
        m.put("price_options", prices);
        synchronized (lock) {
            m.put("nickname", users.get(me).get("nickname"));
        }
        return m;
    }

    /** The video call prices (diamonds a minute) a host may ask. */
    private static final String[] VIDEO_PRICES = {"0", "20", "50", "100"};

    /** Do not disturb on (status 1) or off. */
    private Object disturb(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> user = users.get(me);
            user.put("disturb_status", req.getInt("status", 0) == 1 ? 1 : 0);
            Map<String, Object> m = userJson(user, me);
            m.put("error_reason", (int) user.get("disturb_status") == 1 ? "已开启勿扰" : "已关闭勿扰");
            return m;
        }
    }

    private static final String[][] OCCUPATIONS = {
            {"信息技术", "程序员", "产品经理", "设计师"},
            {"教育", "教师", "培训师"},
            {"医疗", "医生", "护士"},
            {"其他", "学生", "自由职业"},
    };

    // ---- feeds and chats

    /**
     * The feeds newest first, as the viewer sees them: /api/feeds/follow only those of followed
     * users, /api/feeds/user one user's, /api/feeds/video_recommend the video feeds other than the
     * one shown (id); blocked users' feeds are left out of the lists of all.
     * The first page of /api/feeds names the feed tabs.
     */
    private Object feedList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", 0);
        boolean followed = req.path.equals("/api/feeds/follow");
        boolean videos = req.path.equals("/api/feeds/video_recommend");
        List<Object> list = new ArrayList<>();
        Map<String, Object> m;
        synchronized (lock) {
            for (int i = feeds.size() - 1; i >= 0; i--) {
                Map<String, Object> feed = feeds.get(i);
                int author = (Integer) feed.get("user_id");
                if (videos && (!"video".equals(feed.get("type")) || feed.get("id").equals(req.getInt("id", 0)))) {
                    continue;
                }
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
        m.put("show_at_text", agoText((Long) feed.get("created_at")));
        m.put("click_url", "app://users/profile?user_id=" + author);
        Object pictures = feed.get("preview_urls");
        if (pictures instanceof List && !((List<?>) pictures).isEmpty() && !"video".equals(feed.get("type"))) {
            m.put("image_url", ((List<?>) pictures).get(0));
        }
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
            m.put("show_at_text", agoText((Long) comment.get("created_at")));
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

    /**
     * The comments of a feed newest first, or (like_list) the users who liked it; num is how many
     * there are, the count the detail screen shows.
     */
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
                Map<String, Object> m = page(req, "feed_likes", list);
                m.put("num", list.size());
                return m;
            }
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (String.valueOf(id).equals(comments.get(i).get("feed_id"))) {
                    Map<String, Object> comment = new LinkedHashMap<>(comments.get(i));
                    comment.put("show_at_text", agoText((Long) comment.get("created_at")));
                    list.add(comment);
                }
            }
            Map<String, Object> m = page(req, "feed_comments", list);
            m.put("num", list.size());
            m.put("num_text", String.valueOf(list.size()));
            return m;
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
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> notice : notices.getOrDefault(me, new ArrayList<>())) {
                Map<String, Object> m = new LinkedHashMap<>(notice);
                m.put("show_at_text", agoText((Long) notice.get("created_at")));
                list.add(m);
            }
            return page(req, "notices", list);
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

    /** Puts up a topic of the topic square, as the operators would; returns its id. */
    public int addTalk(String name) {
        synchronized (lock) {
            Map<String, Object> talk = new LinkedHashMap<>();
            talk.put("id", talks.size() + 1);
            talk.put("name", name);
            talk.put("user_amount", 0);
            talk.put("can_click", true);
            talks.add(talk);
            return talks.size();
        }
    }

    /** One topic (type = its id) and a page of the feeds published with it, newest first. */
    private Object talkFeeds(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int id = req.getInt("type", 0);
        synchronized (lock) {
            if (id < 1 || id > talks.size()) {
                return error(ERROR_GENERAL, "话题不存在");
            }
            Map<String, Object> talk = talks.get(id - 1);
            List<Object> list = new ArrayList<>();
            for (int i = feeds.size() - 1; i >= 0; i--) {
                Map<String, Object> feed = feeds.get(i);
                if (feed.get("talk") == talk && !relations(blacks, me).contains((Integer) feed.get("user_id"))) {
                    list.add(feedJson(feed, me));
                }
            }
            Map<String, Object> m = ok();
            m.put("talk", talk);
            m.put("feed_list", page(req, "feeds", list));
            return m;
        }
    }

    private Object createFeed(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (feedForbidden.contains(me)) {
            return error(ERROR_GENERAL, "你已被禁止发动态");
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
            feed.put("feed_auth", req.getInt("feed_auth", 1));
            if (!media.isEmpty() && !req.get("cover_url").isEmpty() && req.getInt("type", 0) != 1) {
                feed.put("type", "video");
            }
            for (String key : new String[]{"city_name", "cover_url", "duration"}) {
                if (!req.get(key).isEmpty()) {
                    feed.put(key, req.get(key));
                }
            }
            if (req.getInt("type", 0) == 1 && feed.containsKey("cover_url")) {
                // pictures with a voice clip: the create screen sends the clip where a video sends its cover
                feed.put("audio_url", feed.remove("cover_url"));
            }
            if (req.getInt("type", 0) == 3 && !media.isEmpty()) {
                feed.put("audio_url", feed.remove("file_oss_url"));
                feed.remove("file_urls");
                feed.remove("preview_urls");
            } else if (req.getInt("type", 0) == 2) {
                feed.put("type", "video");
            }
            feed.put("created_at", now());
            feed.put("user", publicUser(users.get(me)));
            int talk = req.getInt("topic_id", 0);
            if (talk >= 1 && talk <= talks.size()) {
                // the topic picked on the create screen; it counts each user who posts in it once
                boolean posted = false;
                for (Map<String, Object> f : feeds) {
                    posted |= f.get("talk") == talks.get(talk - 1) && me.equals(f.get("user_id"));
                }
                if (!posted) {
                    talks.get(talk - 1).merge("user_amount", 1, (a, b) -> (Integer) a + (Integer) b);
                }
                feed.put("talk", talks.get(talk - 1));
            }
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
            if (!users.containsKey(to) && !systemUsers.containsKey(to)) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            if (relations(blacks, to).contains(me)) {
                return error(ERROR_GENERAL, "对方已将你拉黑，消息发送失败");
            }
            Map<String, Object> m = ok();
            m.putAll(storeChat(me, to, req.get("content_type"), chatContent(req), req.get("local_id")));
            if (users.containsKey(to)) {
                push(to, "notify", "notify", chatNotify(users.get(me), req));
            }
            return m;
        }
    }

    /** The banner the receiver's app shows over the screen it is on. */
    private Map<String, Object> chatNotify(Map<String, Object> sender, StandInRequest req) {
        Map<String, Object> notify = new LinkedHashMap<>();
        notify.put("sender_id", sender.get("id"));
        notify.put("title", sender.get("nickname"));
        notify.put("avatar_url", sender.get("avatar_url"));
        notify.put("content", req.get("content_type").startsWith("text") ? req.get("content") : "[消息]");
        notify.put("chat_list_show", true);
        notify.put("click_url", "app://main/messages");
        return notify;
    }

    /** Stores a message and pushes it to its receiver; call with the lock held. */
    private Map<String, Object> storeChat(int from, int to, String contentType, String content, String localId) {
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", nextChatId++);
        chat.put("sender_id", from);
        chat.put("receiver_id", to);
        chat.put("content_type", contentType);
        chat.put("content", content);
        chat.put("local_id", localId);
        chat.put("created_at", now());
        chats.add(chat);
        Map<String, Object> pushed = new LinkedHashMap<>(chat);
        pushed.put("sender", remarked(users.containsKey(from) ? users.get(from) : systemUsers.get(from), to));
        pushed.put("receiver", publicUser(users.containsKey(to) ? users.get(to) : systemUsers.get(to)));
        push(to, "chats", "chat", Collections.singletonList(pushed));
        return chat;
    }

    /**
     * The operators' console: a text message from a system account (1 assistant, 2 service, 5
     * notices) to a user, stored and pushed as any message.
     */
    public void sendSystemMessage(int from, int to, String content) {
        synchronized (lock) {
            if (!systemUsers.containsKey(from) || !users.containsKey(to)) {
                throw new IllegalArgumentException("no such account");
            }
            storeChat(from, to, "text/normal", content, "");
        }
    }

    /** The content of a message as the app reads it: text as sent, a file's fields as JSON. */
    private static String chatContent(StandInRequest req) {
        String url = req.get("file_oss_url");
        if (url.isEmpty()) {
            return req.get("content");
        }
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("file_oss_url", url);
        if (req.get("content_type").startsWith("audio/")) {
            media.put("audio_url", url);
            media.put("duration", req.getInt("duration", 0));
        } else {
            media.put("preview_url", url);
            media.put("big_url", url);
            media.put("size", req.get("size"));
        }
        return Json.write(media);
    }

    private Map<String, Object> findChat(String id) {
        for (Map<String, Object> chat : chats) {
            if (String.valueOf(chat.get("id")).equals(id)) {
                return chat;
            }
        }
        return null;
    }

    /** The sender takes a message back within two minutes; the receiver is told. */
    private Object recallChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> chat = findChat(req.get("id"));
            if (chat == null || !me.equals(chat.get("sender_id"))) {
                return error(ERROR_GENERAL, "消息不存在");
            }
            if (now() - (Long) chat.get("created_at") > 120) {
                return error(ERROR_GENERAL, "超过2分钟的消息不能撤回");
            }
            chat.put("content_type", "tip/recall");
            chat.put("content", Json.write(Collections.singletonMap("content", "对方撤回了一条消息")));
            Map<String, Object> pushed = new LinkedHashMap<>(chat);
            pushed.put("sender", publicUser(users.get(me)));
            push((Integer) chat.get("receiver_id"), "chats", "chat", Collections.singletonList(pushed));
            Map<String, Object> m = ok();
            m.putAll(chat);
            m.put("content", Json.write(Collections.singletonMap("content", "你撤回了一条消息")));
            return m;
        }
    }

    /** Reports of received messages, kept by message id. */
    private Object reportChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> chat = findChat(req.get("ids"));
            if (chat == null || !me.equals(chat.get("receiver_id"))) {
                return error(ERROR_GENERAL, "消息不存在");
            }
            chatReports.add(chat.get("id"));
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "举报成功");
        return m;
    }

    // ---- quick replies: a user's own voice (or text) replies, listed newest first

    private Object quickReplies(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String type = req.get("type");
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            for (int i = quickReplies.size() - 1; i >= 0; i--) {
                Map<String, Object> reply = quickReplies.get(i);
                if (me.equals(reply.get("user_id")) && (type.isEmpty() || type.equals(reply.get("type")))) {
                    list.add(new LinkedHashMap<>(reply));
                }
            }
        }
        Map<String, Object> m = ok();
        m.put("quick_replies", list);
        return m;
    }

    private Object createQuickReply(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String url = req.get("file_oss_url");
        if (url.isEmpty() || req.get("remark").isEmpty()) {
            return error(ERROR_GENERAL, "请添加语音和备注");
        }
        synchronized (lock) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", nextQuickReplyId++);
            reply.put("user_id", me);
            reply.put("type", "audio");
            reply.put("file_url", url);
            reply.put("duration", req.getInt("duration", 0));
            reply.put("remark", req.get("remark"));
            reply.put("status", 1);
            quickReplies.add(reply);
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "添加成功");
        return m;
    }

    private Map<String, Object> ownQuickReply(int me, int id) {
        for (Map<String, Object> reply : quickReplies) {
            if (reply.get("id").equals(id) && reply.get("user_id").equals(me)) {
                return reply;
            }
        }
        return null;
    }

    private Object remarkQuickReply(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> reply = ownQuickReply(me, req.getInt("id", 0));
            if (reply == null) {
                return error(ERROR_GENERAL, "快捷回复不存在");
            }
            if (req.get("remark").isEmpty()) {
                return error(ERROR_GENERAL, "备注不能为空");
            }
            reply.put("remark", req.get("remark"));
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "修改成功");
        return m;
    }

    private Object deleteQuickReply(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> reply = ownQuickReply(me, req.getInt("id", 0));
            if (reply == null) {
                return error(ERROR_GENERAL, "快捷回复不存在");
            }
            quickReplies.remove(reply);
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "删除成功");
        return m;
    }

    /** A conversation the user deleted: its peer (a user, or a family with from=family). */
    private Object deleteChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int peer = req.getInt("id", 0);
        synchronized (lock) {
            if (!"family".equals(req.get("from")) && !users.containsKey(peer)) {
                return error(ERROR_GENERAL, "会话不存在");
            }
            deletedChats.computeIfAbsent(me, id -> new java.util.LinkedHashSet<>()).add(peer);
        }
        return ok();
    }

    /** The operators' banners of the place asked for (type, or one of types; none: the home's). */
    private Object banners(StandInRequest req) {
        String place = !req.get("type").isEmpty() ? req.get("type") : !req.get("types").isEmpty() ? req.get("types") : "home";
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> banner : banners) {
                if (java.util.Arrays.asList(place.split(",")).contains(banner.get("place"))) {
                    list.add(banner);
                }
            }
            if (place.contains("family_activity") && currentUserId(req) != null) {
                list.addAll(familyRoomBanners(currentUserId(req)));
            }
        }
        Map<String, Object> m = ok();
        m.put("banners", list);
        return m;
    }

    // ---- gifts, balance and red packets

    /** Puts a gift on sale, as the operator would; returns its id. */
    public String addGift(String name, int price) {
        synchronized (lock) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("id", String.valueOf(nextGiftId++));
            gift.put("name", name);
            gift.put("price", price);
            gift.put("image_url", placeholderPicture());
            gifts.add(gift);
            return (String) gift.get("id");
        }
    }

    /**
     * Adds diamonds to a user's balance as the operator's back office would (a reward or a
     * correction); the app itself has no way to buy them here.
     */
    public void credit(int userId, int amount) {
        diamonds.merge(userId, amount, Integer::sum);
    }

    /** The user's diamonds. */
    public int getDiamonds(int userId) {
        return diamonds.getOrDefault(userId, 0);
    }

    /** What the app offers when the balance is short: the diamond recharge popup. */
    private Map<String, Object> recharge(int userId) {
        Map<String, Object> recharge = new LinkedHashMap<>();
        recharge.put("type", rechargeType);
        recharge.put("product_type", "diamond");
        recharge.put("content", "钻石不足，请充值");
        recharge.put("balance_amount_text", "余额：" + getDiamonds(userId));
        recharge.put("products", new ArrayList<>());
        return recharge;
    }

    /** The answer to a payment the balance can't cover (with the recharge popup), or null when it can. */
    private Map<String, Object> shortOfDiamonds(int userId, long cost) {
        if (cost <= getDiamonds(userId)) {
            return null;
        }
        Map<String, Object> m = error(ERROR_GENERAL, "钻石不足");
        m.put("recharge", recharge(userId));
        return m;
    }

    private Object giftList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        Map<String, Object> normal = new LinkedHashMap<>();
        normal.put("type", "normal");
        synchronized (lock) {
            normal.put("gifts", new ArrayList<>(gifts));
        }
        Map<String, Object> m = ok();
        m.put("ranks", Collections.singletonList(normal));
        m.put("diamond_amount", getDiamonds(me));
        m.put("recharge", recharge(me));
        return m;
    }

    private Object giftNumbers(StandInRequest req) {
        List<Object> list = new ArrayList<>();
        for (int num : giftNumbers) {
            Map<String, Object> number = new LinkedHashMap<>();
            number.put("num", num);
            number.put("name", "x" + num);
            list.add(number);
        }
        Map<String, Object> m = ok();
        m.put("list", list);
        return m;
    }

    /** Takes the price from the sender's diamonds and tells the receiver in a gift message. */
    private Object sendGift(StandInRequest req) {
        if (req.get("room_type").endsWith("voice_room")) {
            return sendRoomGift(req, req.get("user_id"));
        }
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int to = req.getInt("user_id", 0);
        int num = req.getInt("num", 1);
        synchronized (lock) {
            Map<String, Object> gift = giftById(req.get("gift_id"));
            if (gift == null || num < 1) {
                return error(ERROR_GENERAL, "礼物不存在");
            }
            if (!users.containsKey(to) || to == me) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            Map<String, Object> family = "familychat".equals(req.get("room_type")) ? familyOfMember(req.getInt("option_id", 0), me) : null;
            if ("familychat".equals(req.get("room_type")) && (family == null || familyOfMember(req.getInt("option_id", 0), to) == null)) {
                return error(ERROR_GENERAL, "对方不是该家族成员");
            }
            long cost = (long) (Integer) gift.get("price") * num;
            Map<String, Object> shortOf = shortOfDiamonds(me, cost);
            if (shortOf != null) {
                return shortOf;
            }
            diamonds.put(me, (int) (getDiamonds(me) - cost));
            giftCredited(me, to, (int) cost, num);
            recordGift(to, (String) gift.get("name"), (String) gift.get("image_url"), num);
            televise(me, to, gift.get("name") + "x" + num);
            Map<String, Object> sent = new LinkedHashMap<>(gift);
            sent.put("num", num);
            sent.put("receiver_id", to);
            if (family != null) {
                familyGiftChat(family, me, to, sent);
            } else {
                Map<String, Object> content = new LinkedHashMap<>(sent);
                content.put("title", gift.get("name") + "x" + num);
                content.put("content", "送给" + publicUser(users.get(to)).get("nickname"));
                chatTo(me, to, "gift/normal", Json.write(content));
            }
            Map<String, Object> m = ok();
            m.putAll(sent);
            return m;
        }
    }

    /** Stores a message from one user to another and pushes it to both; under lock. */
    private Map<String, Object> chatTo(int from, int to, String contentType, String content) {
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", nextChatId++);
        chat.put("sender_id", from);
        chat.put("receiver_id", to);
        chat.put("content_type", contentType);
        chat.put("content", content);
        chat.put("created_at", now());
        chats.add(chat);
        pushChat(chat);
        return chat;
    }

    /** A red packet of diamonds from the sender's balance to one user, sent as a chat message. */
    private Object createRedPacket(StandInRequest req) {
        if (req.getInt("voice_room_id", 0) > 0) {
            return createRoomRedPacket(req);
        }
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int to = req.getInt("to_user_ids", 0);
        int amount = req.getInt("total_amount", 0);
        synchronized (lock) {
            if (!users.containsKey(to) || to == me) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            if (amount < 1) {
                return error(ERROR_GENERAL, "请输入红包金额");
            }
            Map<String, Object> shortOf = shortOfDiamonds(me, amount);
            if (shortOf != null) {
                return shortOf;
            }
            diamonds.put(me, getDiamonds(me) - amount);
            Map<String, Object> packet = new LinkedHashMap<>();
            int id = nextRedPacketId++;
            packet.put("id", id);
            packet.put("from", "chat");
            packet.put("from_id", String.valueOf(me));
            packet.put("sender_id", me);
            packet.put("receiver_id", to);
            packet.put("amount", amount);
            packet.put("name", req.get("greeting").isEmpty() ? "恭喜发财" : req.get("greeting"));
            packet.put("title", publicUser(users.get(me)).get("nickname") + "的红包");
            packet.put("client_url", getBaseUrl() + "/m/red_packets/detail?id=" + id);
            redPackets.put(id, packet);
            redPacketChats.put(id, chatTo(me, to, "red_packet/normal", Json.write(packetFor(packet, to))));
            Map<String, Object> m = ok();
            m.putAll(packetFor(packet, me));
            return m;
        }
    }

    /** The packet as the user sees it: status 0 while the receiver has not grabbed it yet. */
    private Map<String, Object> packetFor(Map<String, Object> packet, int userId) {
        Map<String, Object> m = new LinkedHashMap<>(packet);
        boolean robbed = packet.containsKey("robbed_at");
        boolean receiver = packet.get("receiver_id").equals(userId);
        m.put("status", robbed || !receiver ? 1 : 0);
        m.put("available", !robbed);
        m.put("status_text", robbed ? "已领取" + packet.get("amount") + "钻石" : "等待领取");
        return m;
    }

    /** The packet's page, which its link opens in the web view: title, greeting, amount and state. */
    private String redPacketPage(int id) {
        synchronized (lock) {
            Map<String, Object> packet = redPackets.get(id);
            if (packet == null) {
                return null;
            }
            Map<String, Object> shown = packetFor(packet, (Integer) packet.get("receiver_id"));
            return "<html><head><meta charset=\"utf-8\"><title>红包详情</title></head><body>"
                    + "<h3>" + html(shown.get("title")) + "</h3><p>" + html(shown.get("name")) + "</p>"
                    + "<p>" + shown.get("amount") + "钻石</p><p>" + shown.get("status_text") + "</p></body></html>";
        }
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The packet as the app asks for it: amount and state. */
    private Object redPacketDetail(StandInRequest req) {
        if (roomRedPackets.containsKey(req.getInt("id", 0))) {
            return roomRedPacket(req, "detail");
        }
        synchronized (lock) {
            Map<String, Object> packet = redPackets.get(req.getInt("id", 0));
            if (packet == null) {
                return error(ERROR_GENERAL, "红包不存在");
            }
            Map<String, Object> m = ok();
            m.putAll(packetFor(packet, (Integer) packet.get("receiver_id")));
            return m;
        }
    }

    private Object redPacket(StandInRequest req, boolean rob) {
        if (roomRedPackets.containsKey(req.getInt("id", 0))) {
            return roomRedPacket(req, rob ? "rob" : "open");
        }
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> packet = redPackets.get(req.getInt("id", 0));
            if (packet == null || (!packet.get("receiver_id").equals(me) && !packet.get("sender_id").equals(me))) {
                return error(ERROR_GENERAL, "红包不存在");
            }
            if (rob) {
                if (!packet.get("receiver_id").equals(me)) {
                    return error(ERROR_GENERAL, "不能领取自己的红包");
                }
                if (packet.containsKey("robbed_at")) {
                    return error(ERROR_GENERAL, "红包已领取");
                }
                packet.put("robbed_at", now());
                diamonds.put(me, getDiamonds(me) + (Integer) packet.get("amount"));
                Map<String, Object> chat = redPacketChats.get(req.getInt("id", 0));
                if (chat != null) {
                    chat.put("content", Json.write(packetFor(packet, me)));
                    pushChat(chat);
                }
            }
            Map<String, Object> m = ok();
            m.putAll(packetFor(packet, me));
            return m;
        }
    }

    // ---- families

    /** A user founds a family and leads it; one family a user. */
    private Object createFamily(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String name = req.get("name").trim();
        if (name.isEmpty()) {
            return error(ERROR_GENERAL, "请输入家族名称");
        }
        synchronized (lock) {
            for (Map<String, Object> family : families.values()) {
                if (family.get("leader_id").equals(me)) {
                    return error(ERROR_GENERAL, "你已经有家族了");
                }
            }
            Map<String, Object> family = new LinkedHashMap<>();
            int id = nextFamilyId++;
            family.put("id", id);
            family.put("name", name);
            family.put("avatar_url", req.get("avatar_url"));
            family.put("notice", req.get("notice"));
            family.put("leader_id", me);
            family.put("limit_join", 0);
            family.put("limit_fortune_level", 0);
            family.put("limit_charm_level", 0);
            family.put("member_ids", new ArrayList<>(Collections.singletonList(me)));
            family.put("applicant_ids", new ArrayList<>());
            family.put("level_info", levelInfo(1));
            families.put(id, family);
            Map<String, Object> m = ok();
            m.putAll(family);
            return m;
        }
    }

    /** The leader changes the name or the join conditions; fields not sent stay as they were. */
    private Object updateFamily(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> family = families.get(req.getInt("id", 0));
            if (family == null) {
                return error(ERROR_GENERAL, "家族不存在");
            }
            if (!family.get("leader_id").equals(me)) {
                return error(ERROR_GENERAL, "只有族长可以修改");
            }
            for (String field : new String[]{"limit_join", "limit_fortune_level", "limit_charm_level"}) {
                if (!req.get(field).isEmpty()) {
                    int value = req.getInt(field, -1);
                    if (value < 0) {
                        return error(ERROR_GENERAL, "等级不正确");
                    }
                    family.put(field, value);
                }
            }
            if (!req.get("name").trim().isEmpty()) {
                family.put("name", req.get("name").trim());
            }
            Map<String, Object> m = ok();
            m.putAll(family);
            m.put("error_reason", "保存成功");
            return m;
        }
    }

    private Object familyProfile(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> family = families.get(req.getInt("id", 0));
            if (family == null) {
                return error(ERROR_GENERAL, "家族不存在");
            }
            Map<String, Object> m = ok();
            m.putAll(family);
            m.put("descriptions", family.get("notice"));
            m.put("user_num", ((List<?>) family.get("member_ids")).size());
            m.put("role", family.get("leader_id").equals(currentUserId(req)) ? 3 : 1);
            return m;
        }
    }

    /**
     * A user asks to join: below the family's fortune or charm level the answer is the join-limit
     * tip; with approval on, the request waits for the leader; otherwise the user is a member.
     */
    @SuppressWarnings("unchecked")
    private Object joinFamily(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> family = families.get(req.getInt("id", 0));
            if (family == null) {
                return error(ERROR_GENERAL, "家族不存在");
            }
            for (Map<String, Object> other : families.values()) {
                if (((List<Object>) other.get("member_ids")).contains(me)) {
                    return error(ERROR_GENERAL, "你已经有家族了");
                }
            }
            Map<String, Object> user = users.get(me);
            int fortune = user.get("fortune_level") instanceof Integer ? (Integer) user.get("fortune_level") : 0;
            int charm = user.get("charm_level") instanceof Integer ? (Integer) user.get("charm_level") : 0;
            int needFortune = (Integer) family.get("limit_fortune_level");
            int needCharm = (Integer) family.get("limit_charm_level");
            if (fortune < needFortune || charm < needCharm) {
                Map<String, Object> tip = new LinkedHashMap<>();
                tip.put("style", "join_family_limit");
                tip.put("title", "暂时无法加入");
                tip.put("content", "加入需要财富等级" + needFortune + "、魅力等级" + needCharm);
                Map<String, Object> m = error(-2, "");
                m.put("tip_popup", tip);
                return m;
            }
            Map<String, Object> m = ok();
            if ((Integer) family.get("limit_join") == 1) {
                List<Object> applicants = (List<Object>) family.get("applicant_ids");
                if (!applicants.contains(me)) {
                    applicants.add(me);
                }
                m.put("error_reason", "已提交申请，等待族长审核");
            } else {
                ((List<Object>) family.get("member_ids")).add(me);
                m.put("error_reason", "加入成功");
                familyNotice((Integer) family.get("id"), me, "你已加入家族「" + family.get("name") + "」");
            }
            m.putAll(family);
            return m;
        }
    }

    private static Map<String, Object> levelInfo(int level) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("level", level);
        return info;
    }

    /**
     * The family reaches its next level (as the server's scoring of its activity decides) and its
     * members hear of it over the push stream.
     */
    @SuppressWarnings("unchecked")
    public void levelUpFamily(int id) {
        synchronized (lock) {
            Map<String, Object> family = families.get(id);
            int level = (Integer) ((Map<String, Object>) family.get("level_info")).get("level") + 1;
            family.put("level_info", levelInfo(level));
            Map<String, Object> upgrade = new LinkedHashMap<>();
            upgrade.put("level_info", levelInfo(level));
            upgrade.put("name", family.get("name"));
            upgrade.put("differ_score_text", "家族升到" + level + "级");
            upgrade.put("day_rank", "未上榜");
            upgrade.put("total_rank", "未上榜");
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "family_level_upgrade");
            event.put("family_id", id);
            event.put("upgrade_info", upgrade);
            for (Object member : (List<Object>) family.get("member_ids")) {
                push((Integer) member, "family", "family", event);
            }
        }
    }

    /** The family as stored, for tests; null when there is none. */
    public Map<String, Object> getFamily(int id) {
        synchronized (lock) {
            Map<String, Object> family = families.get(id);
            return family == null ? null : new LinkedHashMap<>(family);
        }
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
        Object stream = new Object();
        streams.put(userId, stream);
        try (OutputStream out = exchange.getResponseBody()) {
            while (server != null && streams.get(userId) == stream) {
                Map<String, Object> message = queue.poll(1, TimeUnit.SECONDS);
                if (message != null && streams.get(userId) != stream) {
                    queue.add(message);
                    return;
                }
                String line = message == null ? "\n" : Json.write(message) + "\n";
                try {
                    if (message != null) {
                        // A client that has gone takes one more write before the next one fails:
                        // two empty lines first, so a message is not written into a closed stream.
                        out.write('\n');
                        out.flush();
                        Thread.sleep(50);
                        out.write('\n');
                        out.flush();
                    }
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
            streams.remove(userId, stream);
            exchange.close();
        }
    }

    // ---- 1:1 calls: a call is kept with its two users and its action; each change is pushed to
    // the other side as model "dialog". Preparing a call to a user in a call (ringing or accepted)
    // is refused; a call to a user whose phone is ringing still rings there as a second call. A heartbeat
    // of an accepted call answers the caller with the balance prompt once when the balance can't pay
    // the receiver's price for a minute (recharge answers unpaid).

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
            Map<String, Object> busy = liveCallOf(to);
            if (busy != null && "accept".equals(busy.get("action"))) {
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
            call.put("can_passion_lamp", !"audio".equals(call.get("type")));
            if (callChallenge != null) {
                call.put("heartbeat_challenge_info", callChallenge);
            }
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
                // An accepted call can be commented on when it ends, whichever of the close's
                // answer and the channel's leave reaches the call screen first.
                call.put("can_comment", true);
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
            if ("passion_lamp_action".equals(req.get("type"))) {
                call.put("lamp_action_" + me, req.get("action"));
            }
            call.merge("heartbeats_" + me, 1, (a, b) -> (Integer) a + 1);
            // The caller pays the receiver's price a minute; a balance short of the next minute
            // is told once a call.
            int price = priceOf((Integer) call.get("receiver_id"));
            if (me.equals(call.get("sender_id")) && getDiamonds(me) < price && call.putIfAbsent("balance_reminded", true) == null) {
                Map<String, Object> recharge = recharge(me);
                recharge.put("fee_fr", "dialog_balance_remind");
                recharge.put("content", "余额不足，通话即将结束，请充值");
                Map<String, Object> m = error(1, "余额不足");
                m.put("recharge", recharge);
                return m;
            }
            return ok();
        }
    }

    /** The video price (diamonds a minute) a host asks; 0 when none is set. */
    private int priceOf(int userId) {
        try {
            return Integer.parseInt(String.valueOf(users.get(userId).get("video_price")));
        } catch (NumberFormatException e) {
            return 0;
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
                call = catchBall(me, req.get("id"));
            } else if (!me.equals(call.get("sender_id")) && !me.equals(call.get("receiver_id"))) {
                call = null;
            }
            if (call == null) {
                return error(ERROR_GENERAL, ballIds.contains(req.get("id")) ? "球已被接走或已收回" : "通话不存在");
            }
            call.put("detail_" + me, now());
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

    // ---- passion lamp of an accepted video call: shown at once with its free gift, which may be
    // given again once its countdown has run (gifts reach the other side by push); the lamp can be
    // lit PASSION_LAMP_WAIT seconds after the answer for its price (no one has a balance: recharge
    // answers unpaid).

    private static final int PASSION_LAMP_WAIT = 30;
    private static final int PASSION_GIFT_COUNTDOWN = 60;

    /** The accepted call the user is in, for the lamp endpoints. */
    private Map<String, Object> lampCall(StandInRequest req, Integer me) {
        Map<String, Object> call = calls.get(req.getInt("id", 0));
        if (call == null || !"accept".equals(call.get("action")) || !Boolean.TRUE.equals(call.get("can_passion_lamp"))
                || (!me.equals(call.get("sender_id")) && !me.equals(call.get("receiver_id")))) {
            return null;
        }
        return call;
    }

    private Map<String, Object> lampJson(Map<String, Object> call, String action) {
        long accepted = ((Number) call.get("accepted_at")).longValue();
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("id", "1");
        gift.put("title", "免费");
        gift.put("is_free", true);
        gift.put("stage", 1);
        gift.put("countdown", PASSION_GIFT_COUNTDOWN);
        Object end = call.get("gift_end_at");
        gift.put("end_at", end == null ? 0L : end);
        Map<String, Object> m = ok();
        m.put("action", action);
        m.put("show_at", accepted);
        m.put("clickable_at", accepted + PASSION_LAMP_WAIT);
        m.put("is_show_passion_lamp", now() >= accepted + PASSION_LAMP_WAIT);
        m.put("passion_lamp_price", "20钻石");
        m.put("gift", gift);
        return m;
    }

    private Object passionLampInfo(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = lampCall(req, me);
            return call == null ? error(ERROR_GENERAL, "通话不存在") : lampJson(call, "gift");
        }
    }

    private Object sendPassionGift(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = lampCall(req, me);
            if (call == null) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            if (!"1".equals(req.get("gift_id"))) {
                return error(ERROR_GENERAL, "礼物不存在");
            }
            Object end = call.get("gift_end_at");
            if (end != null && ((Number) end).longValue() > now()) {
                return error(ERROR_GENERAL, "该礼物冷却中");
            }
            call.put("gift_end_at", now() + PASSION_GIFT_COUNTDOWN);
            call.put("gifts_" + me, (Integer) call.getOrDefault("gifts_" + me, 0) + 1);
            int other = me.equals(call.get("sender_id")) ? (Integer) call.get("receiver_id") : (Integer) call.get("sender_id");
            push(other, "video_passion_lamp", "video_passion_lamp", lampJson(call, "gift"));
            Map<String, Object> m = lampJson(call, "gift");
            m.put("error_reason", "赠送成功");
            return m;
        }
    }

    private Object lightPassionLamp(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = lampCall(req, me);
            if (call == null) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            long clickable = ((Number) call.get("accepted_at")).longValue() + PASSION_LAMP_WAIT;
            if (now() < clickable) {
                return error(ERROR_GENERAL, "继续通话" + (clickable - now()) + "s后即可爆灯");
            }
            return error(ERROR_GENERAL, "余额不足，请充值");
        }
    }

    private Object passionLampReport(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> call = lampCall(req, me);
            if (call == null) {
                return error(ERROR_GENERAL, "通话不存在");
            }
            call.put("lamp_report_" + me + "_" + req.get("type"), now());
        }
        return ok();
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

    /** The id of the call placed last. */
    public String lastCallId() {
        synchronized (lock) {
            return String.valueOf(nextCallId - 1);
        }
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
        int from = rangeStart(exchange.getRequestHeaders().getFirst("Range"));
        if (from >= data.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            exchange.sendResponseHeaders(206, data.length - from);
        } else {
            exchange.sendResponseHeaders(200, data.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    /** The first byte a "bytes=N-" range asks for; 0 for none or another form. */
    private static int rangeStart(String range) {
        if (range == null || !range.matches("bytes=\\d+-")) {
            return 0;
        }
        return Integer.parseInt(range.substring(6, range.length() - 1));
    }

    private void servePage(HttpExchange exchange, StandInRequest req) throws IOException {
        String html = req.path.equals("/m/red_packets/detail") ? redPacketPage(req.getInt("id", 0)) : pages.get(req.path);
        byte[] bytes = (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Puts a web page (/m/...) on the server as its operators publish one. */
    public void publishPage(String path, String html) {
        pages.put(path, html);
    }

    /** Puts a file on the server as its operators publish one (a package, a page's media); its url. */
    public String publishFile(byte[] data) {
        synchronized (lock) {
            files.add(data);
            return getBaseUrl() + "/files/" + (files.size() - 1);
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
        m.put("theme", roomThemes.getOrDefault(room.id, "家族语音房" + room.familyId));
        m.put("avatar_url", roomPicture(room));
        m.put("channel_no", "voice_room_" + room.id);
        m.put("status", 1);
        m.put("is_open", true);
        m.put("role", roleIn(room, me));
        m.put("upper_mic_pattern", micPatterns.getOrDefault(room.id, "mic_apply"));
        m.put("visitor_pattern_status", visitorPatterns.getOrDefault(room.id, 1));
        m.put("mode", roomModes.getOrDefault(room.id, "normal"));
        m.put("show_mic_emoticon", !emoticons.isEmpty());
        m.put("auth_num", room.owner == me ? room.applications.size() : 0);
        List<Object> mics = new ArrayList<>();
        for (int i = 0; i < VoiceRoom.SEATS; i++) {
            Map<String, Object> seat = seatJson(i + 1, room.seats[i]);
            if (closedMics.contains(room.id + ":" + room.seats[i])) {
                seat.put("mic_status", 0);
            }
            mics.add(seat);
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

    /** Who is in the room now; or, by type, the elders or muted users (the members screen). */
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
            String type = req.get("type");
            return page(req, "users", type.endsWith("_manage") ? roomManaged(room, type) : memberList(room));
        }
    }

    /** A room's ranking (tag fortune: who gave most, charm: who received most) over the period. */
    private Object roomRanking(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            if (!voiceRooms.containsKey(req.getInt("type", 0))) {
                return error(ERROR_GENERAL, "房间不存在");
            }
            return page(req, "users", roomRankingList(req.getInt("type", 0), req.get("tag"), req.get("period")));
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
        for (int member : room.members) {
            // The one who enters reads the line in the history the room loads once it is entered.
            if (member != sender || !"enter".equals(action)) {
                push(member, "voice_room_chats", "voice_room_chats", Collections.singletonList(chat));
            }
        }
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
            if (!room.members.contains(me) && !mayVisit(room, me)) {
                return error(ERROR_GENERAL, "房间未开放游客模式");
            }
            if (room.members.add(me)) {
                addRoomChat(room, me, "enter", "进入了房间");
                pushRankInfo(room);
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
                closedMics.remove(room.id + ":" + me);
                pushSeat(room, "lower_mic", seat, me);
            }
            if (room.applications.remove((Integer) me)) {
                pushApplications(room);
            }
            room.members.remove(me);
            pushRankInfo(room);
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
            m.put("mic_status", room.seatOf(userId) > 0 && !closedMics.contains(room.id + ":" + userId) ? 1 : 0);
            putRoomStanding(room, userId, m);
            return m;
        }
    }

    /** The family role a room's user has: 3 for the room's owner (the family head), 2 an elder, else 0. */
    private int roleIn(VoiceRoom room, int userId) {
        return room.owner == userId ? 3 : isElder(room.familyId, userId) ? 2 : 0;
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
            if (room.owner != me && !"mic_free".equals(micPatterns.get(room.id))) {
                if (!room.applications.contains(me)) {
                    room.applications.add(me);
                    pushApplications(room);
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
            closedMics.remove(room.id + ":" + me);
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
            if (room == null || (room.owner != me && !"auction".equals(roomModes.get(room.id)))) {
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
            pushApplications(room);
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
            pushApplications(room);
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
        m.put("theme_min_length", 1);
        m.put("theme_max_length", 15);
        m.put("tips", "族长可为家族创建语音房");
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
            if (isForbidden(room, me)) {
                return error(ERROR_GENERAL, "你已被禁言");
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

    /**
     * A user as the viewer sees it (lock held): the relation counts, whether the viewer follows or
     * blocks the user, and for the user's own profile the menus of the "me" tab.
     */
    private Map<String, Object> userJson(Map<String, Object> user, int viewer) {
        Map<String, Object> m = ok();
        m.putAll(viewer == (Integer) user.get("id") ? user : publicUser(user));
        int id = (Integer) user.get("id");
        Set<Integer> mine = relations(follows, id);
        int fans = 0;
        int friends = 0;
        for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
            if (e.getValue().contains(id)) {
                fans++;
                if (mine.contains(e.getKey())) {
                    friends++;
                }
            }
        }
        m.put("my_follow_num", mine.size());
        m.put("follow_me_num", fans);
        m.put("friend_num", friends);
        m.put("following", relations(follows, viewer).contains(id));
        m.put("blacking", relations(blacks, viewer).contains(id));
        if (user.get("age") != null) {
            m.put("age_text", user.get("age") + "岁");
        }
        putVoiceAndAlbums(m, user, viewer);
        String remark = remarks.getOrDefault(viewer, Collections.emptyMap()).get(id);
        if (remark != null) {
            m.put("remark", remark);
        }
        if (viewer == id) {
            List<Object> menus = new ArrayList<>();
            menus.add(menu("编辑资料", "app://users/edit_profile"));
            menus.add(menu("相册", "app://albums"));
            menus.add(menu("黑名单", "app://users/blacklist"));
            menus.add(menu("意见反馈", "app://advises"));
            menus.add(menu("设置", "app://users/setting"));
            menus.add(menu("守护", "app://guards"));
            menus.add(menu("我的认证", "app://users/my_auth"));
            menus.add(menu("访客", "app://users/visitors"));
            menus.add(menu("勋章墙", "app://medals"));
            m.put("top_menus", menus);
            homeOf(user, m);
        }
        return m;
    }

    /** The tag groups of a profile; each is there, its list empty until the user fills it. */
    private static final String[] TAG_GROUPS = {"personal_tags", "sports", "musics", "foots", "movies", "books", "tours"};

    private static Map<String, Object> tagGroup() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>());
        m.put("text_color", "#666666");
        m.put("back_color", "#F2F2F2");
        return m;
    }

    private Map<String, Object> menu(String title, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("icon_url", "");
        m.put("url", url);
        return m;
    }

    private Set<Integer> relations(Map<Integer, Set<Integer>> store, int userId) {
        return store.computeIfAbsent(userId, id -> new LinkedHashSet<>());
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

    /** Seconds of video each user watched of each feed, under "userId:feedId". */
    private final Map<String, Long> watchSeconds = new LinkedHashMap<>();

    public long getWatchSeconds(int userId, int feedId) {
        synchronized (lock) {
            return watchSeconds.getOrDefault(userId + ":" + feedId, 0L);
        }
    }

    /**
     * A view of a feed: action view_video_seconds adds the seconds the viewer watched, any other
     * action counts one more view; the answer carries the feed's view count.
     */
    private Object feedSee(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> feed = findFeed(req.getInt("id", 0));
            if (feed == null) {
                return ok();
            }
            if ("view_video_seconds".equals(req.get("action"))) {
                watchSeconds.merge(me + ":" + feed.get("id"), (long) req.getInt("seconds", 0), Long::sum);
            } else {
                int views = (Integer) feed.getOrDefault("see_num", 0) + 1;
                feed.put("see_num", views);
                feed.put("see_num_text", views + "次播放");
            }
            Map<String, Object> m = ok();
            if (feed.containsKey("see_num_text")) {
                m.put("see_num_text", feed.get("see_num_text"));
            }
            return m;
        }
    }


    /** Deletes a feed of mine. */
    private Object deleteFeed(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> feed = findFeed(req.getInt("id", 0));
            if (feed == null || !me.equals(feed.get("user_id"))) {
                return error(ERROR_GENERAL, "动态不存在");
            }
            feeds.remove(feed);
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "删除成功");
        return m;
    }

    /** Guard relations: guarder id -> guarded user id -> intimacy, guarding since, anonymous. */
    private final Map<Integer, Map<Integer, Map<String, Object>>> guards = new LinkedHashMap<>();
    /** Intimacy a guard reaches each level at; from the second on the guard is a knight. */
    private static final int[] GUARD_LEVELS = {0, 100, 1000};
    private static final String[] GUARD_LEVEL_NAMES = {"守护者", "骑士", "国王"};

    /** The guarder guards the user with this much more intimacy; what sending a guard gift records. */
    public void addGuard(int guarderId, int userId, int intimacy) {
        synchronized (lock) {
            Map<String, Object> g = guards.computeIfAbsent(guarderId, id -> new LinkedHashMap<>())
                    .computeIfAbsent(userId, id -> new LinkedHashMap<>());
            g.putIfAbsent("since", now());
            g.putIfAbsent("anonymous_status", 0);
            g.put("intimacy", (Integer) g.getOrDefault("intimacy", 0) + intimacy);
        }
    }

    private Map<String, Object> guardRelation(int guarderId, int userId) {
        return guards.getOrDefault(guarderId, Collections.emptyMap()).get(userId);
    }

    /** One guard as the list shows it: the other user and the relation's level, progress and days. */
    private Map<String, Object> guardInfo(int otherId, Map<String, Object> g) {
        Map<String, Object> m = publicUser(users.get(otherId));
        int intimacy = (Integer) g.get("intimacy");
        int level = 0;
        while (level + 1 < GUARD_LEVELS.length && intimacy >= GUARD_LEVELS[level + 1]) {
            level++;
        }
        int next = level + 1 < GUARD_LEVELS.length ? GUARD_LEVELS[level + 1] : intimacy;
        m.put("guard_status", level);
        m.put("describe", GUARD_LEVEL_NAMES[level]);
        m.put("molecule", intimacy);
        m.put("denominator", next);
        m.put("intimacy_text", "亲密度" + intimacy);
        m.put("upgrade_score_text", next > intimacy ? "还差" + (next - intimacy) + "升级" : "");
        m.put("anonymous_status", g.get("anonymous_status"));
        m.put("guard_days", 1 + (now() - (Long) g.get("since")) / 86400);
        return m;
    }

    private Object guardList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        boolean mine = "my_guard".equals(req.get("type"));
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<Integer, Map<Integer, Map<String, Object>>> e : guards.entrySet()) {
                for (Map.Entry<Integer, Map<String, Object>> r : e.getValue().entrySet()) {
                    if (mine ? e.getKey().equals(me) : r.getKey().equals(me)) {
                        all.add(guardInfo(mine ? r.getKey() : e.getKey(), r.getValue()));
                    }
                }
            }
        }
        all.sort((a, b) -> (Integer) b.get("molecule") - (Integer) a.get("molecule"));
        Map<String, Object> top = all.isEmpty() ? null : all.remove(0);
        Map<String, Object> m = page(req, "guards", new ArrayList<>(all));
        m.put("top_guard", top);
        return m;
    }

    /** Confirm 0 answers with the question to ask; 1 ends the relation (mine, or a guard of mine). */
    private Object removeGuard(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", 0);
        boolean mine = "my_guard".equals(req.get("type"));
        int guarder = mine ? me : userId;
        int guarded = mine ? userId : me;
        synchronized (lock) {
            if (guardRelation(guarder, guarded) == null) {
                return error(ERROR_GENERAL, "守护关系不存在");
            }
            Map<String, Object> m = ok();
            if (req.getInt("confirm", 0) == 0) {
                m.put("error_reason", mine ? "解除后亲密度将清零，确定解除守护吗？" : "确定剔除该守护吗？");
            } else {
                guards.get(guarder).remove(guarded);
            }
            return m;
        }
    }

    private Object anonymousGuard(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> g = guardRelation(me, req.getInt("user_id", 0));
            if (g == null) {
                return error(ERROR_GENERAL, "守护关系不存在");
            }
            if ((Integer) g.get("intimacy") < GUARD_LEVELS[1]) {
                return error(ERROR_GENERAL, "骑士及以上才能匿名守护");
            }
            g.put("anonymous_status", req.getInt("anonymous_status", 0));
        }
        return ok();
    }

    /** What the user may do now; real-person certification is done once. */
    private Object abilities(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            if ("real_person".equals(req.get("type")) && Integer.valueOf(1).equals(users.get(me).get("real_person_status"))) {
                Map<String, Object> tip = new LinkedHashMap<>();
                tip.put("title", "真人认证");
                tip.put("content", "你已完成真人认证");
                Map<String, Object> m = error(-2, "");
                m.put("tip_popup", tip);
                return m;
            }
            if ("dialog".equals(req.get("type"))) {
                return dialogAbilities(req.getInt("user_id", 0));
            }
        }
        return ok();
    }

    /** Passes a user whose face photo is one uploaded here; the user is then a real person. */
    private Object realPersonAuth(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String prefix = getBaseUrl() + "/files/";
        String url = req.get("file_oss_url");
        Map<String, Object> m = ok();
        synchronized (lock) {
            int index = url.startsWith(prefix) ? parseIndex(url.substring(prefix.length())) : -1;
            boolean passed = index >= 0 && index < files.size() && files.get(index).length > 0;
            if (passed) {
                users.get(me).put("real_person_status", 1);
            }
            m.put("status", passed ? 1 : 0);
            m.put("tip", passed ? "" : "未检测到人脸，请重新拍摄");
        }
        return m;
    }

    private static int parseIndex(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The messages a user has received, oldest first. */
    public List<Map<String, Object>> getChatsTo(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> chat : chats) {
                if (chat.get("receiver_id").equals(userId)) {
                    list.add(new LinkedHashMap<>(chat));
                }
            }
        }
        return list;
    }

    /** The share screen's tabs, each a list of the sharer's relations to pick from. */
    private Object shareTabs(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        String[][] tabs = {{"friend", "好友"}, {"follow", "关注"}, {"fans", "粉丝"}};
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("index", i);
            tab.put("code", tabs[i][0]);
            tab.put("title", tabs[i][1]);
            tab.put("url", "/api/users/share_list?type=" + tabs[i][0]);
            tab.put("is_select", i == 0);
            list.add(tab);
        }
        Map<String, Object> m = ok();
        m.put("tabs", list);
        return m;
    }

    private Object shareList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String type = req.path.endsWith("/follow_list") ? "follow" : req.path.endsWith("/intimacy") ? "friend" : req.get("type");
        List<Object> list = new ArrayList<>();
        synchronized (lock) {
            Set<Integer> mine = relations(follows, me);
            for (Map<String, Object> user : users.values()) {
                int id = (Integer) user.get("id");
                boolean fan = relations(follows, id).contains(me);
                boolean follow = mine.contains(id);
                if ("friend".equals(type) ? fan && follow : "follow".equals(type) ? follow : fan) {
                    list.add(publicUser(user));
                }
            }
        }
        return page(req, "users", list);
    }

    /** Sends each picked user a message about the shared feed, the sharer's family or a room. */
    private Object share(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        List<Integer> to = new ArrayList<>();
        for (String id : req.get("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                to.add(Integer.parseInt(id.trim()));
            }
        }
        if (to.isEmpty()) {
            return error(ERROR_GENERAL, "请选择分享用户");
        }
        synchronized (lock) {
            String type = "text/normal";
            String content = null;
            if (req.path.endsWith("/feeds/share")) {
                for (Map<String, Object> feed : feeds) {
                    if (String.valueOf(feed.get("id")).equals(req.get("feed_id"))) {
                        type = "feed/share";
                        content = Json.write(feedJson(feed, me));
                    }
                }
            } else if (req.path.endsWith("/families/share")) {
                for (Map<String, Object> family : families.values()) {
                    if (((List<?>) family.get("member_ids")).contains(me)) {
                        content = "邀请你加入家族「" + family.get("name") + "」";
                    }
                }
            } else {
                int owner = req.getInt("user_id", me);
                if (users.containsKey(owner)) {
                    content = "邀请你进入" + users.get(owner).get("nickname") + "的房间";
                }
            }
            if (content == null) {
                return error(ERROR_GENERAL, "分享的内容不存在");
            }
            for (int id : to) {
                if (users.containsKey(id)) {
                    storeChat(me, id, type, content, "");
                }
            }
        }
        Map<String, Object> m = ok();
        m.put("error_reason", "分享成功");
        return m;
    }

    /** The topics the operators gave for calls ("change topic"), and the next one each user gets. */
    private final List<String> callTopics = new ArrayList<>();
    private final Map<Integer, Integer> nextCallTopic = new ConcurrentHashMap<>();
    /** The heartbeat challenge text new calls carry; none until an operator sets one. */
    private volatile String callChallenge;

    public void addCallTopic(String content) {
        synchronized (lock) {
            callTopics.add(content);
        }
    }

    public void setCallChallenge(String info) {
        callChallenge = info;
    }

    /** The user's next topic, in turn. */
    private Object callTopic(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            if (callTopics.isEmpty()) {
                return error(ERROR_GENERAL, "暂无话题");
            }
            int index = nextCallTopic.getOrDefault(me, 0) % callTopics.size();
            nextCallTopic.put(me, index + 1);
            Map<String, Object> m = ok();
            m.put("content", callTopics.get(index));
            return m;
        }
    }

    /** An airdrop running in a family's room: its level, progress (100 = gone off), rewards, claimers. */
    private static final class Airdrop {
        final int id;
        final int familyId;
        final int level;
        int progress;
        final List<Map<String, Object>> rewards = new ArrayList<>();
        final List<Integer> claimers = new ArrayList<>();

        Airdrop(int id, int familyId, int level, int progress) {
            this.id = id;
            this.familyId = familyId;
            this.level = level;
            this.progress = progress;
        }
    }

    private final Map<Integer, Airdrop> airdrops = new LinkedHashMap<>();
    private int nextAirdropId = 1;

    /**
     * Starts (or moves on) the airdrop of a family's room with the given rewards; everyone in the
     * room is pushed its state. Returns the airdrop's id.
     */
    public int startAirdrop(int familyId, int level, int progress, String... rewardNames) {
        synchronized (lock) {
            Airdrop drop = null;
            for (Airdrop a : airdrops.values()) {
                if (a.familyId == familyId && a.level == level) {
                    drop = a;
                }
            }
            if (drop == null) {
                drop = new Airdrop(nextAirdropId++, familyId, level, progress);
                airdrops.put(drop.id, drop);
                for (String name : rewardNames) {
                    Map<String, Object> reward = new LinkedHashMap<>();
                    reward.put("name", name);
                    reward.put("reward_text", "x1");
                    reward.put("bgcolor", "#FF8A00");
                    drop.rewards.add(reward);
                }
            }
            drop.progress = progress;
            VoiceRoom room = roomOfFamily(familyId);
            if (room != null) {
                for (int member : room.members) {
                    push(member, "airdrop", "airdrop", airdropJson(drop, new LinkedHashMap<>()));
                }
            }
            return drop.id;
        }
    }

    private Map<String, Object> airdropJson(Airdrop drop, Map<String, Object> m) {
        m.put("id", drop.id);
        m.put("scene_id", drop.familyId);
        m.put("level", drop.level);
        m.put("progress_bar", drop.progress);
        m.put("lantaRen", true);
        return m;
    }

    /** The family's latest airdrop (type=family, id=family id). */
    private Object airdropActivity(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            Airdrop found = null;
            for (Airdrop a : airdrops.values()) {
                if ("family".equals(req.get("type")) && a.familyId == req.getInt("id", 0)) {
                    found = a;
                }
            }
            return found == null ? error(ERROR_GENERAL, "暂无空投") : airdropJson(found, ok());
        }
    }

    /** One level (option_id) of a family's airdrop: rewards, progress, and who claimed it. */
    private Object airdropOptions(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> m = ok();
            List<Map<String, Object>> claimers = new ArrayList<>();
            List<Map<String, Object>> rewards = new ArrayList<>();
            int progress = 0;
            for (Airdrop a : airdrops.values()) {
                if ("family".equals(req.get("type")) && a.familyId == req.getInt("id", 0)
                        && a.level == req.getInt("option_id", 0)) {
                    progress = a.progress;
                    rewards = a.rewards;
                    for (int userId : a.claimers) {
                        claimers.add(publicUser(users.get(userId)));
                    }
                }
            }
            m.put("progress_bar", progress);
            m.put("reward_list", rewards);
            m.put("top_users", claimers.size() > 3 ? claimers.subList(0, 3) : claimers);
            m.put("users", claimers);
            return m;
        }
    }

    /** A room member claims a gone-off airdrop once and is given its rewards. */
    private Object receiveAirdrop(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Airdrop drop = airdrops.get(req.getInt("id", 0));
            VoiceRoom room = drop == null ? null : roomOfFamily(drop.familyId);
            if (room == null || !room.members.contains(me)) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            if (drop.progress < 100) {
                return error(ERROR_GENERAL, "空投还未引爆");
            }
            if (drop.claimers.contains(me)) {
                return error(ERROR_GENERAL, "已经领取过了");
            }
            drop.claimers.add(me);
            Map<String, Object> m = ok();
            m.put("rewards", drop.rewards);
            return m;
        }
    }

    /** Lucky bags left in rooms: diamonds split among the first who open them. */
    private static final class LuckyBagEntry {
        final int id;
        final int roomId;
        final String title;
        int amount;
        int shares;
        final Set<Integer> openedBy = new LinkedHashSet<>();

        LuckyBagEntry(int id, int roomId, String title, int amount, int shares) {
            this.id = id;
            this.roomId = roomId;
            this.title = title;
            this.amount = amount;
            this.shares = shares;
        }
    }

    private final Map<Integer, LuckyBagEntry> luckyBags = new LinkedHashMap<>();
    private int nextLuckyBagId = 1;

    private Map<String, Object> luckyBagJson(LuckyBagEntry bag, int status, String statusText) {
        Map<String, Object> m = ok();
        m.put("id", bag.id);
        m.put("title", bag.title);
        m.put("scene", "voice_room");
        m.put("scene_id", bag.roomId);
        m.put("status", status);
        m.put("status_text", statusText);
        return m;
    }

    /** A room member leaves a bag of diamonds from the balance; everyone in the room is shown it. */
    private Object createLuckyBag(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int amount = req.getInt("amount", 0);
        int shares = req.getInt("num", 0);
        synchronized (lock) {
            VoiceRoom room = voiceRooms.get(req.getInt("scene_id", 0));
            if (!"voice_room".equals(req.get("scene")) || room == null || !room.members.contains(me)) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            if (amount < 1 || shares < 1 || shares > amount) {
                return error(ERROR_GENERAL, "福袋金额不正确");
            }
            Map<String, Object> shortOf = shortOfDiamonds(me, amount);
            if (shortOf != null) {
                return shortOf;
            }
            diamonds.put(me, getDiamonds(me) - amount);
            LuckyBagEntry bag = new LuckyBagEntry(nextLuckyBagId++, room.id, users.get(me).get("nickname") + "的福袋", amount, shares);
            luckyBags.put(bag.id, bag);
            Map<String, Object> event = luckyBagJson(bag, 0, "可领取");
            for (int member : room.members) {
                push(member, "lucky_bag", "lucky_bag", event);
            }
            return ok();
        }
    }

    /** Opens a bag once per user: an equal share of what is left, until the shares run out. */
    private Object robLuckyBag(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            LuckyBagEntry bag = luckyBags.get(req.getInt("id", 0));
            VoiceRoom room = bag == null ? null : voiceRooms.get(bag.roomId);
            if (room == null || !room.members.contains(me)) {
                return error(ERROR_GENERAL, "福袋不存在");
            }
            if (bag.openedBy.contains(me)) {
                return error(ERROR_GENERAL, "已领取过该福袋");
            }
            if (bag.shares == 0) {
                return error(ERROR_GENERAL, "福袋已领完");
            }
            int got = bag.amount / bag.shares;
            bag.amount -= got;
            bag.shares--;
            bag.openedBy.add(me);
            diamonds.merge(me, got, Integer::sum);
            Map<String, Object> m = luckyBagJson(bag, 1, "已领取");
            m.put("error_reason", "获得" + got + "钻石");
            return m;
        }
    }

    /** Whether each room lets in visitors, users outside its family (1, the default) or not (0). */
    private final Map<Integer, Integer> visitorPatterns = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private boolean mayVisit(VoiceRoom room, int userId) {
        Map<String, Object> family = families.get(room.familyId);
        return room.owner == userId || visitorPatterns.getOrDefault(room.id, 1) == 1
                || (family != null && ((List<Object>) family.get("member_ids")).contains(userId));
    }

    private Object changeVisitorPattern(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int pattern = req.getInt("pattern", -1);
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以修改游客模式");
            }
            if (pattern != 0 && pattern != 1) {
                return error(ERROR_GENERAL, "游客模式不存在");
            }
            visitorPatterns.put(room.id, pattern);
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "change_visit_pattern");
            event.put("id", room.id);
            event.put("family_id", room.familyId);
            event.put("visitor_pattern_status", pattern);
            pushToRoom(room, "voice_room", "full_voice_room_v1", event);
            Map<String, Object> m = ok();
            m.put("error_reason", pattern == 1 ? "已开启游客模式" : "已关闭游客模式");
            return m;
        }
    }

    /** How each room's users get on the mics: "mic_apply" (the owner decides) or "mic_free". */
    private final Map<Integer, String> micPatterns = new LinkedHashMap<>();

    private Object changeMicPattern(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String type = req.get("type");
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以修改上麦模式");
            }
            if (!type.equals("mic_free") && !type.equals("mic_apply")) {
                return error(ERROR_GENERAL, "上麦模式不存在");
            }
            micPatterns.put(room.id, type);
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "change_mic_pattern");
            event.put("id", room.id);
            event.put("family_id", room.familyId);
            event.put("upper_mic_pattern", type);
            pushToRoom(room, "voice_room", "full_voice_room_v1", event);
            Map<String, Object> m = ok();
            m.put("upper_mic_pattern", type);
            m.put("error_reason", "上麦模式已修改");
            return m;
        }
    }

    /** Each room's auction as its host set it: gift_id, days, relation. */
    private final Map<Integer, Map<String, Object>> auctions = new LinkedHashMap<>();

    /** What an auction takes (the gifts on sale); posted by the host, the room's auction setting. */
    private Object auctionConfig(StandInRequest req) {
        if ("POST".equals(req.method)) {
            return saveAuction(req);
        }
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            if (memberRoom(req, me) == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            Map<String, Object> m = ok();
            m.put("gifts", new ArrayList<>(gifts));
            m.put("relations", new ArrayList<>());
            m.put("days", new ArrayList<>());
            return m;
        }
    }

    private Object saveAuction(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以设置拍卖");
            }
            if (giftById(req.get("gift_id")) == null) {
                return error(ERROR_GENERAL, "礼物不存在");
            }
            Map<String, Object> auction = new LinkedHashMap<>();
            auction.put("gift_id", req.get("gift_id"));
            auction.put("days", req.getInt("days", 0));
            auction.put("relation", req.get("relation"));
            auctions.put(room.id, auction);
            Map<String, Object> m = ok();
            m.put("error_reason", "拍卖设置已保存");
            return m;
        }
    }

    /** The gift and price a bid in the room's auction starts from. */
    private Object auctionBidConfig(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            Map<String, Object> auction = room == null ? null : auctions.get(room.id);
            if (auction == null) {
                return error(ERROR_GENERAL, "房间没有进行中的拍卖");
            }
            Map<String, Object> gift = giftById((String) auction.get("gift_id"));
            Map<String, Object> m = ok();
            m.put("title", auction.get("relation"));
            m.put("description", "拍卖关系：" + auction.get("relation") + "，时长" + auction.get("days") + "天");
            m.put("name", gift.get("name"));
            m.put("price", gift.get("price"));
            m.put("image_url", gift.get("image_url"));
            return m;
        }
    }

    /** A PK between two rooms: the inviting room (red team) and the invited one. */
    private static final class Fight {
        static final int INVITE_SECONDS = 30;
        static final int PK_SECONDS = 300;
        final int id;
        final int room;
        final int other;
        final long invitedAt;
        int step = 0;
        long beginAt;
        long endAt;
        final int[] scores = new int[2];
        /** Per side, what each giver gave while the PK ran. */
        final List<Map<Integer, Integer>> givers = List.of(new LinkedHashMap<>(), new LinkedHashMap<>());

        Fight(int id, int room, int other, long invitedAt) {
            this.id = id;
            this.room = room;
            this.other = other;
            this.invitedAt = invitedAt;
        }

        int inviteSecondsLeft(long now) {
            return step == 0 ? (int) Math.max(0, INVITE_SECONDS - (now - invitedAt)) : 0;
        }

        boolean isOpen(long now) {
            return step == 2 || inviteSecondsLeft(now) > 0;
        }
    }

    private final Map<Integer, Fight> fights = new LinkedHashMap<>();
    private int nextFightId = 1;

    private VoiceRoom ownedRoom(StandInRequest req, int me) {
        VoiceRoom room = memberRoom(req, me);
        return room != null && room.owner == me ? room : null;
    }

    private Fight openFightOf(int roomId) {
        for (Fight fight : fights.values()) {
            if ((fight.room == roomId || fight.other == roomId) && fight.isOpen(now())) {
                return fight;
            }
        }
        return null;
    }

    /** A room as another room's PK list shows it. */
    private Map<String, Object> pkRoomJson(VoiceRoom room, Fight fight) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("voice_room_id", room.id);
        m.put("name", "家族语音房" + room.familyId);
        m.put("avatar_url", users.get(room.owner).get("avatar_url"));
        m.put("user_num", room.members.size());
        m.put("voice_room_status", room.members.isEmpty() ? 0 : 1);
        if (fight != null) {
            m.put("fight_id", fight.id);
            m.put("duration", fight.inviteSecondsLeft(now()));
            m.put("result", fight.scores[0] == fight.scores[1] ? 2 : (fight.scores[0] > fight.scores[1]) == (fight.room != room.id) ? 1 : 0);
            m.put("created_at_text", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(fight.invitedAt * 1000)));
        }
        return m;
    }

    /** The open rooms this room's host can invite, with the invite still running to any of them. */
    private Object fightInviteList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom mine = ownedRoom(req, me);
            if (mine == null) {
                return error(ERROR_GENERAL, "只有房主可以发起PK");
            }
            List<Object> list = new ArrayList<>();
            for (VoiceRoom room : voiceRooms.values()) {
                if (room != mine && !room.members.isEmpty()) {
                    Fight fight = openFightOf(room.id);
                    list.add(pkRoomJson(room, fight != null && fight.room == mine.id ? fight : null));
                }
            }
            return page(req, "voice_rooms", list);
        }
    }

    private Object fightHistories(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom mine = ownedRoom(req, me);
            if (mine == null) {
                return error(ERROR_GENERAL, "只有房主可以查看");
            }
            List<Object> list = new ArrayList<>();
            for (Fight fight : fights.values()) {
                if (fight.step == 4 && (fight.room == mine.id || fight.other == mine.id)) {
                    list.add(0, pkRoomJson(voiceRooms.get(fight.room == mine.id ? fight.other : fight.room), fight));
                }
            }
            return page(req, "histories", list);
        }
    }

    /** The fight as one of its rooms sees it. */
    private Map<String, Object> fightJson(Fight fight, int roomId, String action) {
        boolean red = fight.room == roomId;
        VoiceRoom room = voiceRooms.get(roomId);
        VoiceRoom other = voiceRooms.get(red ? fight.other : fight.room);
        int score = fight.scores[red ? 0 : 1];
        int otherScore = fight.scores[red ? 1 : 0];
        Map<String, Object> m = ok();
        m.put("action", action);
        m.put("fight_id", fight.id);
        m.put("step", fight.step);
        m.put("voice_room_id", roomId);
        m.put("other_voice_room_id", other.id);
        m.put("name", "家族语音房" + room.familyId);
        m.put("avatar_url", users.get(room.owner).get("avatar_url"));
        m.put("other_name", "家族语音房" + other.familyId);
        m.put("other_avatar_url", users.get(other.owner).get("avatar_url"));
        m.put("is_red_team", red);
        m.put("title", "家族语音房" + other.familyId + " 邀请你PK");
        m.put("duration", fight.inviteSecondsLeft(now()));
        m.put("total_seconds", Fight.PK_SECONDS);
        m.put("seconds", fight.step == 2 ? (int) Math.max(0, fight.endAt - now()) : 0);
        m.put("begin_at", fight.beginAt);
        m.put("end_at", fight.endAt);
        m.put("score", score);
        m.put("other_score", otherScore);
        m.put("score_text", String.valueOf(score));
        m.put("other_score_text", String.valueOf(otherScore));
        m.put("total_score", score + otherScore);
        m.put("result", score == otherScore ? 2 : score > otherScore ? 1 : 0);
        m.put("ranks", fightRanks(fight.givers.get(red ? 0 : 1)));
        m.put("other_ranks", fightRanks(fight.givers.get(red ? 1 : 0)));
        return m;
    }

    /** A side's givers, the most given first, each with what it gave. */
    private List<Object> fightRanks(Map<Integer, Integer> givers) {
        List<Object> ranks = new ArrayList<>();
        givers.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            Map<String, Object> user = publicUser(users.get(e.getKey()));
            user.put("score_text", String.valueOf(e.getValue()));
            ranks.add(user);
        });
        return ranks;
    }

    private void pushFight(Fight fight, String action, String tips) {
        for (int roomId : new int[]{fight.room, fight.other}) {
            Map<String, Object> event = fightJson(fight, roomId, action);
            event.put("tips", tips);
            event.put("is_redirect", "pk_close".equals(action));
            for (int member : voiceRooms.get(roomId).members) {
                push(member, "voice_room_fight", "voice_room_fight", event);
            }
        }
    }

    /** The host invites another open room; its host is asked over the push stream. */
    private Object inviteFight(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom mine = ownedRoom(req, me);
            VoiceRoom other = voiceRooms.get(req.getInt("voice_room_id", 0));
            if (mine == null) {
                return error(ERROR_GENERAL, "只有房主可以发起PK");
            }
            if (other == null || other == mine || other.members.isEmpty()) {
                return error(ERROR_GENERAL, "对方已关闭语音房");
            }
            if (openFightOf(mine.id) != null || openFightOf(other.id) != null) {
                return error(ERROR_GENERAL, "对方正在PK中");
            }
            Fight fight = new Fight(nextFightId++, mine.id, other.id, now());
            fights.put(fight.id, fight);
            push(other.owner, "voice_room_fight", "voice_room_fight", fightJson(fight, other.id, "invite"));
            Map<String, Object> m = fightJson(fight, mine.id, "invite");
            m.put("error_reason", "已发出PK邀请");
            return m;
        }
    }

    private Object cancelFightInvite(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Fight fight = fights.get(req.getInt("fight_id", 0));
            if (fight == null || voiceRooms.get(fight.room).owner != me || fight.inviteSecondsLeft(now()) == 0) {
                return error(ERROR_GENERAL, "邀请已失效");
            }
            fight.step = 4;
            fights.remove(fight.id);
            Map<String, Object> event = fightJson(fight, fight.other, "cancel_invite");
            event.put("tips", "对方撤销了PK邀请");
            push(voiceRooms.get(fight.other).owner, "voice_room_fight", "voice_room_fight", event);
            return ok();
        }
    }

    /** The invited host accepts (status 1: the PK begins in both rooms) or refuses (0). */
    private Object answerFight(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Fight fight = fights.get(req.getInt("fight_id", 0));
            if (fight == null || voiceRooms.get(fight.other).owner != me) {
                return error(ERROR_GENERAL, "邀请不存在");
            }
            if (fight.inviteSecondsLeft(now()) == 0) {
                return error(ERROR_GENERAL, "邀请已失效");
            }
            if (req.getInt("status", 0) != 1) {
                fights.remove(fight.id);
                Map<String, Object> event = fightJson(fight, fight.room, "reject_invite");
                event.put("tips", "对方拒绝了PK邀请");
                push(voiceRooms.get(fight.room).owner, "voice_room_fight", "voice_room_fight", event);
                return ok();
            }
            fight.step = 2;
            fight.beginAt = now();
            fight.endAt = fight.beginAt + Fight.PK_SECONDS;
            pushFight(fight, "create", "");
            pushFight(fight, "pk_begin", "PK开始");
            Map<String, Object> m = ok();
            m.put("error_reason", "PK开始");
            return m;
        }
    }

    /** A host ends the room's PK; both rooms are told the result. */
    private Object closeFight(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Fight fight = fights.get(req.getInt("fight_id", 0));
            if (fight == null || fight.step != 2
                    || (voiceRooms.get(fight.room).owner != me && voiceRooms.get(fight.other).owner != me)) {
                return error(ERROR_GENERAL, "PK已结束");
            }
            fight.step = 4;
            fight.endAt = now();
            pushFight(fight, "pk_close", "PK结束");
            return fightJson(fight, voiceRooms.get(fight.room).owner == me ? fight.room : fight.other, "pk_close");
        }
    }

    private Object fightDetail(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Fight fight = fights.get(req.getInt("fight_id", 0));
            int roomId = req.getInt("id", 0);
            if (fight == null || (fight.room != roomId && fight.other != roomId)) {
                return error(ERROR_GENERAL, "PK不存在");
            }
            return fightJson(fight, roomId, "detail");
        }
    }

    private Map<String, Object> giftById(String id) {
        for (Map<String, Object> gift : gifts) {
            if (gift.get("id").equals(id)) {
                return gift;
            }
        }
        return null;
    }


    /** The family centre's tabs: each names the list its page shows. */
    private Object familyTabs(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        List<Object> tabs = new ArrayList<>();
        for (String[] tab : new String[][]{{"推荐", "/api/families/recommend"}, {"排行", "/api/families/rank"}}) {
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("title", tab[0]);
            menu.put("url", tab[1]);
            tabs.add(menu);
        }
        Map<String, Object> m = ok();
        m.put("tabs", tabs);
        return m;
    }

    /** A family as a list shows it to the user: member count, notice, and whether the user is in it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> familyItem(Map<String, Object> family, int me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", family.get("id"));
        m.put("name", family.get("name"));
        m.put("avatar_url", family.get("avatar_url"));
        m.put("descriptions", family.get("notice"));
        m.put("level_info", family.get("level_info"));
        List<Object> members = (List<Object>) family.get("member_ids");
        boolean joined = members.contains(me);
        m.put("user_num", members.size());
        m.put("is_join", joined);
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("content", joined ? "进入聊天" : "申请加入");
        button.put("client_url", joined ? "app://family/chats?id=" + family.get("id")
                : "api://api/families/join?id=" + family.get("id") + "&name=" + java.net.URLEncoder.encode(String.valueOf(family.get("name")), StandardCharsets.UTF_8));
        m.put("button_info", button);
        return m;
    }

    /** Families by most members; the rank tab orders by level first and shows the ranks. */
    @SuppressWarnings("unchecked")
    private Object familyList(StandInRequest req, boolean rank) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            List<Map<String, Object>> sorted = new ArrayList<>(families.values());
            java.util.Comparator<Map<String, Object>> byMembers = java.util.Comparator.comparingInt(f -> ((List<Object>) f.get("member_ids")).size());
            java.util.Comparator<Map<String, Object>> byLevel = java.util.Comparator.comparingInt(f -> (Integer) ((Map<String, Object>) f.get("level_info")).get("level"));
            sorted.sort((rank ? byLevel.thenComparing(byMembers) : byMembers).reversed());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> family : sorted) {
                items.add(familyItem(family, me));
            }
            Map<String, Object> m = page(req, "families", items);
            m.put("is_show_rank", rank);
            return m;
        }
    }

    /** The family the user is in; no id when the user is in none. */
    @SuppressWarnings("unchecked")
    private Object myFamily(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> m = ok();
            for (Map<String, Object> family : families.values()) {
                if (((List<Object>) family.get("member_ids")).contains(me)) {
                    m.putAll(familyItem(family, me));
                    m.put("role", family.get("leader_id").equals(me) ? 3 : 1);
                }
            }
            return m;
        }
    }

    @SuppressWarnings("unchecked")
    private Object familyMembers(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> family = families.get(req.getInt("id", 0));
            if (family == null) {
                return error(ERROR_GENERAL, "家族不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Object id : (List<Object>) family.get("member_ids")) {
                list.add(publicUser(users.get((Integer) id)));
            }
            return page(req, "users", list);
        }
    }

    /** A family by its id or its name. */
    private Object searchFamily(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String keyword = req.get("keyword").trim();
        synchronized (lock) {
            for (Map<String, Object> family : families.values()) {
                if (keyword.equals(String.valueOf(family.get("id"))) || keyword.equals(family.get("name"))) {
                    Map<String, Object> m = ok();
                    m.putAll(familyItem(family, me));
                    return m;
                }
            }
        }
        return error(ERROR_GENERAL, "没有找到这个家族");
    }

    /** The family's chat messages, oldest first. */
    private final Map<Integer, List<Map<String, Object>>> familyChats = new LinkedHashMap<>();
    private int nextFamilyChatId = 1;

    /** The family a member is in, or null (lock held). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> familyOfMember(int familyId, int userId) {
        Map<String, Object> family = families.get(familyId);
        if (family == null || !((List<Object>) family.get("member_ids")).contains(userId)) {
            return null;
        }
        return family;
    }

    private Object familyChats(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            int familyId = req.getInt("family_id", 0);
            if (familyOfMember(familyId, me) == null) {
                return error(ERROR_GENERAL, "你不是该家族成员");
            }
            Map<String, Object> m = ok();
            m.put("family_chats", new ArrayList<>(familyChats.getOrDefault(familyId, new ArrayList<>())));
            return m;
        }
    }

    /** A member's message is kept and pushed to the family's other members. */
    @SuppressWarnings("unchecked")
    private Object sendFamilyChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            int familyId = req.getInt("family_id", 0);
            Map<String, Object> family = familyOfMember(familyId, me);
            if (family == null) {
                return error(ERROR_GENERAL, "你不是该家族成员");
            }
            if (req.get("content").isEmpty()) {
                return error(ERROR_GENERAL, "消息不能为空");
            }
            Map<String, Object> chat = new LinkedHashMap<>();
            chat.put("id", String.valueOf(nextFamilyChatId++));
            chat.put("family_id", familyId);
            chat.put("content", req.get("content"));
            chat.put("content_type", req.get("content_type"));
            chat.put("created_at", now());
            chat.put("sender", publicUser(users.get(me)));
            familyChats.computeIfAbsent(familyId, id -> new ArrayList<>()).add(chat);
            for (Object member : (List<Object>) family.get("member_ids")) {
                if (!member.equals(me)) {
                    push((Integer) member, "family_chats", "family_chats", Collections.singletonList(chat));
                }
            }
            Map<String, Object> m = ok();
            m.putAll(chat);
            return m;
        }
    }

    /**
     * The sender takes a message back within two minutes, the leader at any time; the members see
     * a recall notice in its place.
     */
    @SuppressWarnings("unchecked")
    private Object recallFamilyChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            int familyId = req.getInt("family_id", 0);
            Map<String, Object> family = familyOfMember(familyId, me);
            if (family == null) {
                return error(ERROR_GENERAL, "你不是该家族成员");
            }
            for (Map<String, Object> chat : familyChats.getOrDefault(familyId, new ArrayList<>())) {
                if (!chat.get("id").equals(req.get("id"))) {
                    continue;
                }
                Map<String, Object> sender = (Map<String, Object>) chat.get("sender");
                boolean leader = family.get("leader_id").equals(me);
                if (!leader && (!me.equals(sender.get("id")) || now() - (Long) chat.get("created_at") > 120)) {
                    return error(ERROR_GENERAL, "不能撤回这条消息");
                }
                chat.put("action", "recall");
                chat.put("content", Json.write(Collections.singletonMap("content", sender.get("nickname") + "撤回了一条消息")));
                for (Object member : (List<Object>) family.get("member_ids")) {
                    if (!member.equals(me)) {
                        push((Integer) member, "family_chats", "family_chats", Collections.singletonList(chat));
                    }
                }
                Map<String, Object> m = ok();
                m.putAll(chat);
                return m;
            }
            return error(ERROR_GENERAL, "消息不存在");
        }
    }

    /** A member as the family sees them: the leader is the patriarch (role 3), others members (1). */
    private Object familyMember(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            int userId = req.getInt("user_id", 0);
            Map<String, Object> family = familyOfMember(req.getInt("family_id", 0), userId);
            if (family == null) {
                return error(ERROR_GENERAL, "该用户不是家族成员");
            }
            Map<String, Object> m = ok();
            m.putAll(publicUser(users.get(userId)));
            m.put("role", family.get("leader_id").equals(userId) ? 3 : 1);
            return m;
        }
    }


    /** The ad an operator has set up for each scene (preload ...): its slot and kind. */
    private final Map<String, Map<String, Object>> adsByScene = new LinkedHashMap<>();

    /** Sets up the ad of a scene as the operators do: type 4 a reward ad, 6 an insert ad. */
    public void publishAd(String scene, int type, String slotId) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("type", type);
        ad.put("ad_slot_id", slotId);
        ad.put("from", scene);
        synchronized (lock) {
            adsByScene.put(scene, ad);
        }
    }

    private Object adOfScene(StandInRequest req) {
        Map<String, Object> ad;
        synchronized (lock) {
            ad = adsByScene.get(req.get("type"));
        }
        if (ad == null) {
            return error(ERROR_GENERAL, "暂无广告");
        }
        Map<String, Object> m = ok();
        m.putAll(ad);
        return m;
    }

    /** How the operator offers recharges: "app_popup" (the app's popup) or "normal" (the web offer). */
    private volatile String rechargeType = "app_popup";
    /** The tip the check before a call answers; none until an operator sets one. */
    private volatile Map<String, Object> callTip;

    public void setRechargeType(String type) {
        rechargeType = type;
    }

    /** The tip popup (style, title, content) shown before a call is placed; a null style for none. */
    public void setCallTip(String style, String title, String content) {
        if (style == null) {
            callTip = null;
            return;
        }
        Map<String, Object> tip = new LinkedHashMap<>();
        tip.put("style", style);
        tip.put("title", title);
        tip.put("content", content);
        callTip = tip;
    }

    private Object pluginUpgrade() {
        Map<String, Object> m = ok();
        if (callTip != null) {
            m.put("tip_popup", callTip);
        }
        return m;
    }

    /** The elders each family's head has named, and who may not speak in each room's chat. */
    private final Map<Integer, Set<Integer>> familyElders = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> roomForbidden = new LinkedHashMap<>();

    private boolean isElder(int familyId, int userId) {
        return familyElders.getOrDefault(familyId, Collections.emptySet()).contains(userId);
    }

    private boolean isForbidden(VoiceRoom room, int userId) {
        return roomForbidden.getOrDefault(room.id, Collections.emptySet()).contains(userId);
    }

    /** A room user's place in the room's family (id and role) and whether the room has muted them. */
    private void putRoomStanding(VoiceRoom room, int userId, Map<String, Object> m) {
        if (familyOfMember(room.familyId, userId) != null) {
            Map<String, Object> family = new LinkedHashMap<>();
            family.put("id", room.familyId);
            family.put("role", roleIn(room, userId));
            m.put("family", family);
        }
        m.put("forbidden", isForbidden(room, userId));
    }

    /** The head or an elder mutes (or lets speak again) someone of lower role in the room's chat. */
    private Object forbidRoomChat(StandInRequest req, boolean forbid) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int userId = req.getInt("user_id", 0);
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || !room.members.contains(userId)) {
                return error(ERROR_GENERAL, "用户不在房间中");
            }
            if (roleIn(room, me) < 2 || roleIn(room, userId) >= roleIn(room, me)) {
                return error(ERROR_GENERAL, "没有权限");
            }
            Set<Integer> forbidden = roomForbidden.computeIfAbsent(room.id, id -> new LinkedHashSet<>());
            if (forbid ? !forbidden.add(userId) : !forbidden.remove(userId)) {
                return error(ERROR_GENERAL, forbid ? "该用户已被禁言" : "该用户未被禁言");
            }
            String nickname = String.valueOf(users.get(userId).get("nickname"));
            addRoomChat(room, me, forbid ? "forbidden" : "recovery", nickname + (forbid ? " 被禁言了" : " 被解除禁言"));
            Map<String, Object> m = ok();
            m.put("error_reason", forbid ? "已禁言" : "已解除禁言");
            return m;
        }
    }

    /** The family's head makes a member an elder (status 1) or a plain member again (0). */
    private Object setFamilyElder(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int familyId = req.getInt("family_id", 0);
        int userId = req.getInt("user_id", 0);
        int status = req.getInt("status", -1);
        synchronized (lock) {
            Map<String, Object> family = families.get(familyId);
            if (family == null) {
                return error(ERROR_GENERAL, "家族不存在");
            }
            if (!family.get("leader_id").equals(me)) {
                return error(ERROR_GENERAL, "只有族长可以设置管理");
            }
            if (userId == me || familyOfMember(familyId, userId) == null || (status != 0 && status != 1)) {
                return error(ERROR_GENERAL, "该用户不是家族成员");
            }
            Set<Integer> elders = familyElders.computeIfAbsent(familyId, id -> new LinkedHashSet<>());
            if (status == 1 ? !elders.add(userId) : !elders.remove(userId)) {
                return error(ERROR_GENERAL, status == 1 ? "该用户已是管理" : "该用户不是管理");
            }
            VoiceRoom room = roomOfFamily(familyId);
            if (room != null && status == 1) {
                addRoomChat(room, me, "set_operator", users.get(userId).get("nickname") + " 被设为管理");
            }
            Map<String, Object> m = ok();
            m.put("error_reason", status == 1 ? "已设为管理" : "已取消管理");
            return m;
        }
    }

    /**
     * The share card a module asks for (voice_room: an invitation to the room the user is in, from
     * its owner; invite: the user's own invitation); a payment-options request (product_id) keeps
     * the answer that no payment is open.
     */
    private Object shareInfo(StandInRequest req) {
        if (!req.get("product_id").isEmpty()) {
            return error(ERROR_GENERAL, "暂无可用的支付方式");
        }
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        Map<String, Object> link = new LinkedHashMap<>();
        synchronized (lock) {
            if ("voice_room".equals(req.get("module"))) {
                VoiceRoom room = memberRoom(req, me);
                if (room == null) {
                    return error(ERROR_GENERAL, "不在房间中");
                }
                Map<String, Object> owner = users.get(room.owner);
                link.put("title", owner.get("nickname") + "的家族语音房");
                link.put("slogan", "快来语音房一起聊天吧");
                link.put("icon_url", roomPicture(room));
                link.put("download_url", getBaseUrl() + "/m/voice_rooms/" + room.id + "?inviter_id=" + me);
            } else {
                link.put("title", users.get(me).get("nickname") + "邀请你加入");
                link.put("slogan", "快来一起聊天吧");
                link.put("icon_url", users.get(me).get("avatar_url"));
                link.put("download_url", getBaseUrl() + "/m/invite?inviter_id=" + me);
            }
        }
        Map<String, Object> m = ok();
        m.put("links", Collections.singletonList(link));
        return m;
    }

    /** Gifts given in voice rooms, each as {room, giver, receiver, diamonds, when}. */
    private final List<long[]> roomGiftLedger = new ArrayList<>();

    /** The emoticons users on a mic may show in voice rooms, as the operator put them up. */
    private final List<Map<String, Object>> emoticons = new ArrayList<>();

    /** Puts up an emoticon for voice rooms, as the operator would. */
    public void addEmoticon(String content) {
        synchronized (lock) {
            Map<String, Object> emoticon = new LinkedHashMap<>();
            emoticon.put("content", content);
            emoticons.add(emoticon);
        }
    }

    /** Phrases of each kind (type) that users tap to send, as the operator put them up. */
    private final Map<String, List<Object>> fastWords = new LinkedHashMap<>();

    /** Puts up a phrase of a kind (e.g. the voice rooms' hot words), as the operator would. */
    public void addFastWord(String type, String content) {
        synchronized (lock) {
            fastWords.computeIfAbsent(type, t -> new ArrayList<>()).add(Collections.singletonMap("content", content));
        }
    }

    private Object fastWords(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            if (req.get("type").isEmpty()) {
                return page(req, "fast_words", new ArrayList<>(ownFastWords.getOrDefault(currentUserId(req), Collections.emptyList())));
            }
            return page(req, "fast_words", new ArrayList<>(fastWords.getOrDefault(req.get("type"), Collections.emptyList())));
        }
    }

    /** The voice-room emoticons, for a user in the room (id). */
    private Object roomEmoticons(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            if (memberRoom(req, me) == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            Map<String, Object> m = ok();
            m.put("emoticons", new ArrayList<>(emoticons));
            return m;
        }
    }

    /** Notes a gift given in a voice room; the room's fortune and charm rankings add these up. */
    public void noteRoomGift(int roomId, int giver, int receiver, int diamonds) {
        synchronized (lock) {
            roomGiftLedger.add(new long[]{roomId, giver, receiver, diamonds, now()});
        }
    }

    /** Givers (fortune) or receivers (charm) by diamonds given in the room over the day, week or month. */
    private List<Object> roomRankingList(int roomId, String tag, String period) {
        long since = now() - ("month".equals(period) ? 30 : "week".equals(period) ? 7 : 1) * 86400L;
        int who = "charm".equals(tag) ? 2 : 1;
        Map<Integer, Long> totals = new LinkedHashMap<>();
        for (long[] gift : roomGiftLedger) {
            if (gift[0] == roomId && gift[4] >= since) {
                totals.merge((int) gift[who], gift[3], Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : ranked) {
            Map<String, Object> user = publicUser(users.get(entry.getKey()));
            user.put("score_text", String.valueOf(entry.getValue()));
            list.add(user);
        }
        return list;
    }

    /** The room's elders (patriarch_manage) or muted users (banned_manage), as the members list asks. */
    private List<Object> roomManaged(VoiceRoom room, String type) {
        Set<Integer> ids = "patriarch_manage".equals(type) ? familyElders.getOrDefault(room.familyId, Collections.emptySet())
                : roomForbidden.getOrDefault(room.id, Collections.emptySet());
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            list.add(publicUser(users.get(id)));
        }
        return list;
    }
    /** What the users received in each room ("room:user"), in diamonds; shown on their seats. */
    private final Map<String, Integer> roomScores = new LinkedHashMap<>();
    /** Red packets sent in a room: the first other user in the room who grabs one takes it. */
    private final Map<Integer, Map<String, Object>> roomRedPackets = new ConcurrentHashMap<>();

    /**
     * A gift given in a voice room (option_id) to one or more users in it: the price of each is
     * taken from the sender, and everyone in the room is told (gift push, a chat line, the seat's
     * new score).
     */
    private Object sendRoomGift(StandInRequest req, String userIds) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int num = req.getInt("num", 1);
        synchronized (lock) {
            VoiceRoom room = voiceRooms.get(req.getInt("option_id", 0));
            if (room == null || !room.members.contains(me)) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            Map<String, Object> gift = giftById(req.get("gift_id"));
            if (gift == null || num < 1) {
                return error(ERROR_GENERAL, "礼物不存在");
            }
            List<Integer> receivers = new ArrayList<>();
            for (String id : userIds.split(",")) {
                int to = id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : 0;
                if (to == me || !room.members.contains(to)) {
                    return error(ERROR_GENERAL, "请选择房间里的其他用户");
                }
                if (!receivers.contains(to)) {
                    receivers.add(to);
                }
            }
            int value = (Integer) gift.get("price") * num;
            Map<String, Object> shortOf = shortOfDiamonds(me, (long) value * receivers.size());
            if (shortOf != null) {
                return shortOf;
            }
            diamonds.put(me, getDiamonds(me) - value * receivers.size());
            Map<String, Object> sent = new LinkedHashMap<>(gift);
            for (int to : receivers) {
                sent = new LinkedHashMap<>(gift);
                sent.put("num", num);
                sent.put("type", "normal");
                sent.put("from", "voice_room");
                sent.put("receiver_id", to);
                sent.put("user_ids", Collections.singletonList(to));
                sent.put("voice_room_id", room.id);
                sent.put("fullLantaRenGift", true);
                sent.put("sender", publicUser(users.get(me)));
                sent.put("receiver", publicUser(users.get(to)));
                pushToRoom(room, "gift", "gift", sent);
                addRoomChat(room, me, "gift", "送给 " + users.get(to).get("nickname") + " " + gift.get("name") + " x" + num);
                noteRoomGift(room.id, me, to, value);
                scoreFight(room, me, value);
                giftCredited(me, to, value, num);
                recordGift(to, (String) gift.get("name"), (String) gift.get("image_url"), num);
                int score = roomScores.merge(room.id + ":" + to, value, Integer::sum);
                if (room.seatOf(to) > 0) {
                    Map<String, Object> event = seatJson(room.seatOf(to), to);
                    event.put("action", "mic_score");
                    event.put("id", room.id);
                    event.put("user_id", to);
                    event.put("score_text", String.valueOf(score));
                    pushToRoom(room, "voice_room", "full_voice_room_v1", event);
                }
            }
            Map<String, Object> m = ok();
            m.putAll(sent);
            return m;
        }
    }

    /** A red packet of diamonds the sender puts into the room the sender is in. */
    private Object createRoomRedPacket(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int amount = req.getInt("total_amount", 0);
        synchronized (lock) {
            VoiceRoom room = voiceRooms.get(req.getInt("voice_room_id", 0));
            if (room == null || !room.members.contains(me)) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            if (amount < 1) {
                return error(ERROR_GENERAL, "请输入红包金额");
            }
            Map<String, Object> shortOf = shortOfDiamonds(me, amount);
            if (shortOf != null) {
                return shortOf;
            }
            diamonds.put(me, getDiamonds(me) - amount);
            Map<String, Object> packet = new LinkedHashMap<>();
            int id = nextRedPacketId++;
            packet.put("id", id);
            packet.put("from", "voice_room");
            packet.put("from_id", String.valueOf(room.id));
            packet.put("voice_room_id", room.id);
            packet.put("sender_id", me);
            packet.put("amount", amount);
            packet.put("userRedPacket", true);
            packet.put("sender", publicUser(users.get(me)));
            packet.put("name", req.get("greeting").isEmpty() ? "恭喜发财" : req.get("greeting"));
            packet.put("title", users.get(me).get("nickname") + "的红包");
            roomRedPackets.put(id, packet);
            addRoomChat(room, me, "red_tip", users.get(me).get("nickname") + " 发了一个红包");
            for (int member : room.members) {
                if (member != me) {
                    push(member, "red", "red", roomPacketFor(packet, member));
                }
            }
            Map<String, Object> m = ok();
            m.putAll(roomPacketFor(packet, me));
            return m;
        }
    }

    /** The room packet as the user sees it: status 0 while it is there to grab. */
    private Map<String, Object> roomPacketFor(Map<String, Object> packet, int userId) {
        Map<String, Object> m = new LinkedHashMap<>(packet);
        Object robber = packet.get("robber_id");
        m.put("status", robber == null && !packet.get("sender_id").equals(userId) ? 0 : 1);
        m.put("status_text", robber == null ? "等待领取" : robber.equals(userId)
                ? "已领取" + packet.get("amount") + "钻石" : "红包已被领取");
        return m;
    }

    /** Opening, grabbing or seeing a room packet; a user no longer in its room can't grab it. */
    private Object roomRedPacket(StandInRequest req, String action) {
        Integer me = currentUserId(req);
        synchronized (lock) {
            Map<String, Object> packet = roomRedPackets.get(req.getInt("id", 0));
            if (action.equals("detail")) {
                Map<String, Object> m = ok();
                m.putAll(roomPacketFor(packet, me == null ? 0 : me));
                return m;
            }
            if (me == null) {
                return needLogin();
            }
            VoiceRoom room = voiceRooms.get((Integer) packet.get("voice_room_id"));
            if (action.equals("rob")) {
                if (packet.get("sender_id").equals(me)) {
                    return error(ERROR_GENERAL, "不能领取自己的红包");
                }
                if (!room.members.contains(me)) {
                    return error(ERROR_GENERAL, "不在房间中");
                }
                if (packet.containsKey("robber_id")) {
                    return error(ERROR_GENERAL, "红包已被领取");
                }
                packet.put("robber_id", me);
                diamonds.put(me, getDiamonds(me) + (Integer) packet.get("amount"));
            }
            Map<String, Object> m = ok();
            m.putAll(roomPacketFor(packet, me));
            return m;
        }
    }

    /** The operator gives a user a red packet of diamonds from the system; pushed to the user. */
    public int sendSystemRedPacket(int userId, int amount, String title) {
        synchronized (lock) {
            Map<String, Object> packet = new LinkedHashMap<>();
            int id = nextRedPacketId++;
            packet.put("id", id);
            packet.put("from", "system");
            packet.put("sender_id", 0);
            packet.put("receiver_id", userId);
            packet.put("amount", amount);
            packet.put("systemRedPacket", true);
            packet.put("name", "恭喜发财");
            packet.put("title", title);
            packet.put("client_url", getBaseUrl() + "/m/red_packets/detail?id=" + id);
            redPackets.put(id, packet);
            push(userId, "red", "red", packetFor(packet, userId));
            return id;
        }
    }

    /** Diamonds spent (fortune) or received in gifts (charm) that each level starts at. */
    private static final int[] USER_LEVELS = {0, 100, 500, 2000, 5000, 10000, 50000};
    /** The activity (diamonds its members spent on gifts) each family level starts at. */
    private static final int[] FAMILY_LEVELS = {0, 0, 1000, 5000, 20000, 100000};
    /** The medal that sending this many gifts earns. */
    private static final int GENEROUS_MEDAL = 4;
    private static final int GENEROUS_GIFTS = 100;
    private final Map<Integer, Integer> fortuneScores = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> charmScores = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> giftsSent = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> familyActivity = new ConcurrentHashMap<>();
    /** The popups and prompts each user closed, as the app reported them. */
    private final Map<Integer, List<Map<String, String>>> closedPopups = new ConcurrentHashMap<>();

    /**
     * A gift worth cost diamonds went from one user to another; under lock. The sender's fortune
     * and the receiver's charm grow by its worth, the sender's family's activity too, and the
     * gifts the sender sent count toward the generous medal; each level reached and the medal
     * earned are pushed to whom they belong.
     */
    @SuppressWarnings("unchecked")
    private void giftCredited(int from, int to, int cost, int num) {
        raiseLevel(from, fortuneScores, "fortune", cost, "fortune_upgrade_popup");
        raiseLevel(to, charmScores, "charm", cost, "charm_upgrade_popup");
        int sent = giftsSent.merge(from, num, Integer::sum);
        if (sent >= GENEROUS_GIFTS && relations(earnedMedals, from).add(GENEROUS_MEDAL)) {
            String[] medal = MEDALS[GENEROUS_MEDAL - 1];
            Map<String, Object> upgrade = new LinkedHashMap<>();
            upgrade.put("name", medal[1]);
            upgrade.put("content_url", "");
            upgrade.put("left_color", "#FFFFFF");
            upgrade.put("right_color", "#FFD54F");
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "medal_light_up");
            event.put("upgrade_info", upgrade);
            push(from, "medal", "medal", event);
        }
        for (Map<String, Object> family : families.values()) {
            if (((List<Object>) family.get("member_ids")).contains(from)) {
                int id = (Integer) family.get("id");
                int activity = familyActivity.merge(id, cost, Integer::sum);
                int level = (Integer) ((Map<String, Object>) family.get("level_info")).get("level");
                while (level + 1 < FAMILY_LEVELS.length && activity >= FAMILY_LEVELS[level + 1]) {
                    levelUpFamily(id);
                    level++;
                }
            }
        }
    }

    /** Adds to a user's fortune or charm; a new level is stored and pushed as a popup. */
    private void raiseLevel(int userId, Map<Integer, Integer> scores, String kind, int amount, String action) {
        Map<String, Object> user = users.get(userId);
        int before = user.get(kind + "_level") instanceof Integer ? (Integer) user.get(kind + "_level") : 0;
        int score = scores.merge(userId, amount, Integer::sum);
        int level = before;
        while (level + 1 < USER_LEVELS.length && score >= USER_LEVELS[level + 1]) {
            level++;
        }
        if (level == before) {
            return;
        }
        user.put(kind + "_level", level);
        user.put(kind + "_level_info", levelInfo(level));
        Map<String, Object> upgrade = new LinkedHashMap<>();
        upgrade.put("level_info", levelInfo(level));
        upgrade.put("avatar_url", user.get("avatar_url"));
        upgrade.put("bg_url", "");
        upgrade.put("fonts_color", "#FFFFFF");
        upgrade.put("level_color", "fortune".equals(kind) ? java.util.Arrays.asList("#FFD54F", "#FF8F00")
                : java.util.Arrays.asList("#F48FB1", "#D81B60"));
        Map<String, Object> interaction = new LinkedHashMap<>();
        interaction.put("action", action);
        interaction.put("upgrade_info", upgrade);
        push(userId, "interaction", "interaction", interaction);
    }

    private Object closePopup(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (req.get("type").isEmpty()) {
            return error(ERROR_GENERAL, "no type");
        }
        Map<String, String> closed = new LinkedHashMap<>();
        for (String field : new String[]{"id", "type", "action", "value"}) {
            closed.put(field, req.get(field));
        }
        closedPopups.computeIfAbsent(me, id -> new CopyOnWriteArrayList<>()).add(closed);
        return ok();
    }

    /** The popups and prompts the user closed, oldest first: id, type, action, value. */
    public List<Map<String, String>> getClosedPopups(int userId) {
        return closedPopups.getOrDefault(userId, Collections.emptyList());
    }

    /** Group chats by id: name, member ids, manager ids, messages (oldest first). */
    private final Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
    private int nextGroupId = 1;
    private int nextGroupChatId = 1;

    /** Opens a group chat as the operators do (the app's official group); its id. */
    public int addGroup(String name) {
        synchronized (lock) {
            Map<String, Object> group = new LinkedHashMap<>();
            int id = nextGroupId++;
            group.put("id", id);
            group.put("name", name);
            group.put("member_ids", new ArrayList<Integer>());
            group.put("manager_ids", new ArrayList<Integer>());
            group.put("chats", new ArrayList<Map<String, Object>>());
            groups.put(id, group);
            televiseGroup(id, name);
            return id;
        }
    }

    /** Makes a member of a group its manager, as the operators do. */
    @SuppressWarnings("unchecked")
    public void addGroupManager(int groupId, int userId) {
        synchronized (lock) {
            ((List<Integer>) groups.get(groupId).get("manager_ids")).add(userId);
        }
    }

    /** The user enters a group chat and is its member from then on. */
    @SuppressWarnings("unchecked")
    private Object enterGroup(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> group = groups.get(req.getInt("group_id", 0));
            if (group == null) {
                return error(ERROR_GENERAL, "群聊不存在");
            }
            List<Integer> members = (List<Integer>) group.get("member_ids");
            if (!members.contains(me)) {
                members.add(me);
            }
            Map<String, Object> m = ok();
            m.put("id", group.get("id"));
            m.put("name", group.get("name"));
            m.put("role", ((List<Integer>) group.get("manager_ids")).contains(me) ? 2 : 1);
            return m;
        }
    }

    /** The group a member is in, or null (lock held). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> groupOfMember(int groupId, int userId) {
        Map<String, Object> group = groups.get(groupId);
        if (group == null || !((List<Integer>) group.get("member_ids")).contains(userId)) {
            return null;
        }
        return group;
    }

    @SuppressWarnings("unchecked")
    private Object groupChats(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> group = groupOfMember(req.getInt("group_id", 0), me);
            if (group == null) {
                return error(ERROR_GENERAL, "你不在该群聊中");
            }
            Map<String, Object> m = ok();
            m.put("group_chats", new ArrayList<>((List<Map<String, Object>>) group.get("chats")));
            return m;
        }
    }

    /** Pushes a group message (new or recalled) to the members other than the one who acted (lock held). */
    @SuppressWarnings("unchecked")
    private void pushToGroup(Map<String, Object> group, int from, Map<String, Object> chat) {
        for (Integer member : (List<Integer>) group.get("member_ids")) {
            if (member != from) {
                push(member, "group_chats", "group_chats", Collections.singletonList(chat));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object sendGroupChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> group = groupOfMember(req.getInt("group_id", 0), me);
            if (group == null) {
                return error(ERROR_GENERAL, "你不在该群聊中");
            }
            if (req.get("content").isEmpty()) {
                return error(ERROR_GENERAL, "消息不能为空");
            }
            Map<String, Object> chat = new LinkedHashMap<>();
            chat.put("id", String.valueOf(nextGroupChatId++));
            chat.put("group_id", group.get("id"));
            chat.put("content", req.get("content"));
            chat.put("content_type", req.get("content_type"));
            chat.put("created_at", now());
            chat.put("sender", publicUser(users.get(me)));
            ((List<Map<String, Object>>) group.get("chats")).add(chat);
            pushToGroup(group, me, chat);
            Map<String, Object> m = ok();
            m.putAll(chat);
            return m;
        }
    }

    /** The sender takes a message back within two minutes, a manager at any time. */
    @SuppressWarnings("unchecked")
    private Object recallGroupChat(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> group = groupOfMember(req.getInt("group_id", 0), me);
            if (group == null) {
                return error(ERROR_GENERAL, "你不在该群聊中");
            }
            for (Map<String, Object> chat : (List<Map<String, Object>>) group.get("chats")) {
                if (!chat.get("id").equals(req.get("id"))) {
                    continue;
                }
                Map<String, Object> sender = (Map<String, Object>) chat.get("sender");
                boolean manager = ((List<Integer>) group.get("manager_ids")).contains(me);
                if (!manager && (!me.equals(sender.get("id")) || now() - (Long) chat.get("created_at") > 120)) {
                    return error(ERROR_GENERAL, "不能撤回这条消息");
                }
                chat.put("action", "recall");
                chat.put("content", Json.write(Collections.singletonMap("content", sender.get("nickname") + "撤回了一条消息")));
                pushToGroup(group, me, chat);
                Map<String, Object> m = ok();
                m.putAll(chat);
                return m;
            }
            return error(ERROR_GENERAL, "消息不存在");
        }
    }

    /** A gift given in the family chat is a gift message there, pushed to the other members (lock held). */
    @SuppressWarnings("unchecked")
    private void familyGiftChat(Map<String, Object> family, int from, int to, Map<String, Object> gift) {
        Map<String, Object> content = new LinkedHashMap<>(gift);
        Map<String, Object> receiver = publicUser(users.get(to));
        content.put("receiver_nickname", receiver.get("nickname"));
        content.put("receiver_avatar_url", receiver.get("avatar_url"));
        content.put("content", "送给" + receiver.get("nickname") + " " + gift.get("name") + "x" + gift.get("num"));
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", String.valueOf(nextFamilyChatId++));
        chat.put("family_id", family.get("id"));
        chat.put("content", Json.write(content));
        chat.put("content_type", "gift/normal");
        chat.put("created_at", now());
        chat.put("sender", publicUser(users.get(from)));
        familyChats.computeIfAbsent((Integer) family.get("id"), id -> new ArrayList<>()).add(chat);
        for (Object member : (List<Object>) family.get("member_ids")) {
            if (!member.equals(from)) {
                push((Integer) member, "family_chats", "family_chats", Collections.singletonList(chat));
            }
        }
    }

    // methods: layouts
    /** The calls a user may place with another (user id) from their chat: video and voice. */
    private Object dialogAbilities(int other) {
        if (!users.containsKey(other)) {
            return error(ERROR_GENERAL, "用户不存在");
        }
        Object price = users.get(other).get("video_price");
        List<Object> buttons = new ArrayList<>();
        for (String[] call : new String[][]{{"video", "视频通话"}, {"audio", "语音通话"}}) {
            Map<String, Object> button = new LinkedHashMap<>();
            button.put("type", call[0]);
            button.put("title", call[1]);
            if (price != null && !String.valueOf(price).isEmpty()) {
                button.put("price_text", price + "钻石/分钟");
            }
            buttons.add(button);
        }
        Map<String, Object> m = ok();
        m.put("dialog", buttons);
        return m;
    }

    /** The emoticons users may send for a word they type in a chat, as the operator put them up. */
    private final Map<String, List<Object>> keywordEmoticons = new LinkedHashMap<>();

    /** Puts up an emoticon (its content) that a chat offers for a keyword, as the operator would. */
    public void addKeywordEmoticon(String keyword, String content) {
        synchronized (lock) {
            keywordEmoticons.computeIfAbsent(keyword, k -> new ArrayList<>()).add(Collections.singletonMap("content", content));
        }
    }

    private Object keywordEmoticons(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> m = ok();
            m.put("emoticons", new ArrayList<>(keywordEmoticons.getOrDefault(req.get("key_word"), Collections.emptyList())));
            return m;
        }
    }

    /** A system account's profile (its name and avatar), as a chat with it asks; under lock. */
    private Map<String, Object> systemProfile(int id) {
        Map<String, Object> m = ok();
        m.putAll(publicUser(systemUsers.get(id)));
        return m;
    }

    // methods: chat
    /** TV news of a group the operators opened, with the link that enters it (lock held). */
    private void televiseGroup(int id, String name) {
        Map<String, Object> tv = new LinkedHashMap<>();
        tv.put("id", nextTelevisionId++);
        tv.put("content", "官方群「" + html(name) + "」开放了 <a href=\"app://groups/enter?id=" + id + "\">进群聊天</a>");
        tv.put("seconds", 5);
        televisions.add(tv);
    }

    /** The message each red packet from one user to another was sent in, by packet id. */
    private final Map<Integer, Map<String, Object>> redPacketChats = new LinkedHashMap<>();

    /**
     * Pushes a gift or red packet message, new or changed, to its receiver and to its sender,
     * whose chat shows it as a sent message (lock held).
     */
    private void pushChat(Map<String, Object> chat) {
        int from = (Integer) chat.get("sender_id");
        int to = (Integer) chat.get("receiver_id");
        for (int viewer : new int[]{to, from}) {
            Map<String, Object> pushed = new LinkedHashMap<>(chat);
            pushed.put("sender", remarked(users.get(from), viewer));
            pushed.put("receiver", remarked(users.get(to), viewer));
            push(viewer, "chats", "chat", Collections.singletonList(pushed));
        }
    }

    /** A user in a message as the viewer sees it: with the remark the viewer gave (lock held). */
    private Map<String, Object> remarked(Map<String, Object> user, int viewer) {
        Map<String, Object> m = publicUser(user);
        String remark = remarks.getOrDefault(viewer, Collections.emptyMap()).get((Integer) user.get("id"));
        if (remark != null) {
            m.put("remark", remark);
        }
        return m;
    }

    /** Each user's own phrases (常用语), oldest first: id and content. */
    private final Map<Integer, List<Object>> ownFastWords = new LinkedHashMap<>();
    private int nextFastWordId = 1;

    private Object createFastWord(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (req.get("content").isEmpty()) {
            return error(ERROR_GENERAL, "请输入常用语");
        }
        synchronized (lock) {
            Map<String, Object> word = new LinkedHashMap<>();
            word.put("id", nextFastWordId++);
            word.put("content", req.get("content"));
            ownFastWords.computeIfAbsent(me, u -> new ArrayList<>()).add(word);
            Map<String, Object> m = ok();
            m.put("id", word.get("id"));
            return m;
        }
    }

    private Object deleteFastWord(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            ownFastWords.getOrDefault(me, new ArrayList<>()).removeIf(w -> req.get("id").equals(String.valueOf(((Map<?, ?>) w).get("id"))));
            return ok();
        }
    }

    /** How long ago a time (seconds) was, as the feed rows show it. */
    private static String agoText(long time) {
        long ago = Math.max(0, now() - time);
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400) {
            return ago / 86400 + "天前";
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time * 1000));
    }

    // methods: feed
    // ---- home: what the operators put up (banners, app menus, the newbie task, the night chat
    // tab) and what users did (TV news of gifts, hosts who set a video price, a thrown ball)

    /** Banners by place ("home", "p2p_video", "voice_room" ...): image_url and redirect_url. */
    private final List<Map<String, Object>> banners = new ArrayList<>();
    /** The menus the operators added to each module of app menus. */
    private final Map<String, List<Object>> appMenus = new LinkedHashMap<>();
    private volatile Map<String, Object> newbieTask;
    private volatile boolean nightChat;
    /** The users who closed the guide to complete their profile. */
    private final Set<Integer> closedProfileGuides = ConcurrentHashMap.newKeySet();
    private int nextTelevisionId = 1;

    /** Puts up a banner at a place of the app, as the operators do. */
    public void publishBanner(String place, String imageUrl, String redirectUrl) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("place", place);
        banner.put("image_url", imageUrl);
        banner.put("redirect_url", redirectUrl);
        synchronized (lock) {
            banners.add(banner);
        }
    }

    /** Adds a menu to a module of app menus ("video_goddess_setting": a host's settings). */
    public void addAppMenu(String module, String title, String url) {
        Map<String, Object> menu = tab(0, "", title, false);
        menu.put("url", url);
        synchronized (lock) {
            List<Object> menus = appMenus.computeIfAbsent(module, k -> new ArrayList<>());
            menu.put("index", menus.size());
            menus.add(menu);
        }
    }

    /** The newbie task every user is offered: its reward text and the page it opens. */
    public void setNewbieTask(String amountText, String clientUrl) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("amount_text", amountText);
        task.put("client_url", clientUrl);
        newbieTask = task;
    }

    /** Opens the home's night chat tab. */
    public void openNightChat() {
        nightChat = true;
    }

    /** A gift given makes TV news (lock held). */
    private void televise(int from, int to, String what) {
        Map<String, Object> sender = users.get(from);
        Map<String, Object> tv = new LinkedHashMap<>();
        tv.put("id", nextTelevisionId++);
        tv.put("user_id", from);
        tv.put("nickname", sender.get("nickname"));
        tv.put("avatar", sender.get("avatar_url"));
        tv.put("other_user_id", to);
        tv.put("content", sender.get("nickname") + " 送给 " + users.get(to).get("nickname") + " " + what);
        tv.put("seconds", 5);
        televisions.add(tv);
    }

    /** The other users who host video dates: those who set a video price. */
    private List<Object> hosts(Integer me) {
        List<Object> hosts = new ArrayList<>();
        for (Object o : others(me)) {
            Object price = ((Map<String, Object>) o).get("video_price");
            if (price != null && !"".equals(price) && !"0".equals(price)) {
                hosts.add(o);
            }
        }
        return hosts;
    }

    /**
     * The video-dating hub's tabs: the video users and those nearby. None is marked selected: a
     * selected tab would start from the home's stored list, whose users carry no call link.
     */
    private List<Object> hubTabs() {
        List<Object> tabs = new ArrayList<>();
        tabs.add(tab(0, "recommend", "推荐", false));
        tabs.add(tab(1, "near", "附近", false));
        ((Map<String, Object>) tabs.get(0)).put("url", "/api/user_search/video_category/1");
        ((Map<String, Object>) tabs.get(1)).put("url", "/api/user_search/near");
        return tabs;
    }

    /**
     * The home's guides of one's own profile (lock held): the operators' newbie task, the guide to
     * complete a profile without an avatar (until closed), and a host's price settings for women.
     */
    private void homeOf(Map<String, Object> user, Map<String, Object> m) {
        if (newbieTask != null) {
            m.put("newbie_task_guide", newbieTask);
        }
        if ("".equals(user.get("avatar_url")) && !closedProfileGuides.contains(user.get("id"))) {
            Map<String, Object> guide = new LinkedHashMap<>();
            guide.put("title", "上传头像，让更多人看到你");
            guide.put("night_title", "上传头像，让更多人看到你");
            guide.put("bg_color", "#FFF4E5");
            guide.put("night_bg_color", "#3D2C4D");
            guide.put("button_content", "去完善");
            guide.put("click_url", "app://users/edit_profile");
            m.put("guide_complete_profile_info_v1", guide);
        }
        if (Integer.valueOf(0).equals(user.get("sex"))) {
            ((List<Object>) m.get("top_menus")).add(menu("视频价格", "app://users/fee_set"));
        }
    }

    /** The app's log of what a user did; closing the profile guide is kept. */
    private Object userLog(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (req.get("content").contains("close_guide_complete_profile")) {
            closedProfileGuides.add(me);
        }
        return ok();
    }

    /** Hands a thrown ball to the users who can catch it: the men online not in a call (lock held). */
    private void handBall(int thrower, String id) {
        Map<String, Object> from = users.get(thrower);
        ballIds.add(id);
        for (Map<String, Object> user : users.values()) {
            int catcher = (Integer) user.get("id");
            if (catcher != thrower && Integer.valueOf(1).equals(user.get("sex")) && liveCallOf(catcher) == null
                    && streams.containsKey(catcher)) {
                Map<String, Object> ball = new LinkedHashMap<>();
                ball.put("action", "grab_ball");
                ball.put("title", from.get("nickname") + " 扔来一个球");
                ball.put("content", "接住就能和她视频通话");
                ball.put("avatar_url", from.get("avatar_url"));
                ball.put("click_url", "app://dialogs/detail?id=" + id);
                push(catcher, "interaction", "interaction", ball);
            }
        }
    }

    /**
     * The first catcher of a ball still thrown gets it as a video call from its thrower, ringing
     * at the catcher; the thrower is told the call and that the ball is gone (lock held).
     */
    private Map<String, Object> catchBall(int me, String id) {
        for (Map.Entry<Integer, String> ball : throwBalls.entrySet()) {
            int thrower = ball.getKey();
            if (ball.getValue().equals(id) && thrower != me) {
                withdrawBall(throwBalls.remove(thrower));
                Map<String, Object> call = new LinkedHashMap<>();
                call.put("id", id);
                call.put("sender_id", thrower);
                call.put("receiver_id", me);
                call.put("type", "video");
                call.put("action", "call");
                call.put("channel_no", "call_" + id);
                call.put("token", Long.toHexString(random.nextLong()));
                call.put("timeout", 30);
                call.put("created_at", now());
                calls.put(Integer.parseInt(id), call);
                push(thrower, "dialogs", "dialog", Collections.singletonList(callJson(call, thrower)));
                Map<String, Object> closed = new LinkedHashMap<>();
                closed.put("action", "close_throw_ball");
                push(thrower, "interaction", "interaction", closed);
                return call;
            }
        }
        return null;
    }

    // methods: home
    /** Who liked each user's voice intro and each album picture, by user id and album id. */
    private final Map<Integer, Set<Integer>> audioLikes = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> albumLikes = new LinkedHashMap<>();
    /** Users a noble has forbidden to post feeds. */
    private final Set<Integer> feedForbidden = new LinkedHashSet<>();
    private int nextAlbumId = 1;

    /** Uploaded pictures (file_oss_urls, comma-separated) join the user's album. */
    @SuppressWarnings("unchecked")
    private Object createAlbums(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        if (req.get("file_oss_urls").isEmpty()) {
            return error(ERROR_GENERAL, "请选择图片");
        }
        synchronized (lock) {
            List<Object> albums = (List<Object>) users.get(me).get("albums");
            for (String url : req.get("file_oss_urls").split(",")) {
                Map<String, Object> album = new LinkedHashMap<>();
                album.put("id", String.valueOf(nextAlbumId++));
                album.put("type", "image");
                album.put("file_url", url);
                album.put("preview_url", url);
                album.put("small_url", url);
                album.put("status", 1);
                albums.add(album);
            }
        }
        return ok();
    }

    /** A like of a user's voice intro (type audio, id the user) or of an album picture (id the album). */
    @SuppressWarnings("unchecked")
    private Object likeAlbum(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        int id = req.getInt("id", 0);
        synchronized (lock) {
            Set<Integer> likers;
            if ("audio".equals(req.get("type"))) {
                Map<String, Object> user = users.get(id);
                if (user == null || ((String) user.get("audio_url")).isEmpty()) {
                    return error(ERROR_GENERAL, "TA还没有语音介绍");
                }
                likers = relations(audioLikes, id);
            } else {
                boolean found = false;
                for (Map<String, Object> user : users.values()) {
                    for (Object album : (List<Object>) user.get("albums")) {
                        found |= String.valueOf(id).equals(((Map<String, Object>) album).get("id"));
                    }
                }
                if (!found) {
                    return error(ERROR_GENERAL, "照片不存在");
                }
                likers = relations(albumLikes, id);
            }
            likers.add(me);
            Map<String, Object> m = ok();
            m.put("like_num", String.valueOf(likers.size()));
            return m;
        }
    }

    /** A user's voice and album as the viewer sees them: likes counted, the viewer's own marked. */
    @SuppressWarnings("unchecked")
    private void putVoiceAndAlbums(Map<String, Object> m, Map<String, Object> user, int viewer) {
        int id = (Integer) user.get("id");
        boolean voice = !((String) user.get("audio_url")).isEmpty();
        m.put("audio_status", voice ? 1 : -1);
        m.put("audio_like_num", relations(audioLikes, id).size());
        m.put("is_like_audio", relations(audioLikes, id).contains(viewer));
        List<Object> albums = new ArrayList<>();
        for (Object stored : (List<Object>) user.get("albums")) {
            Map<String, Object> album = new LinkedHashMap<>((Map<String, Object>) stored);
            Set<Integer> likers = relations(albumLikes, Integer.parseInt((String) album.get("id")));
            album.put("like_num", String.valueOf(likers.size()));
            album.put("is_like", likers.contains(viewer));
            albums.add(album);
        }
        m.put("albums", albums);
    }

    /** feed_status 1: the user may post feeds; 0: a noble has forbidden it. */
    private Object feedForbiddenStatus(StandInRequest req) {
        if (currentUserId(req) == null) {
            return needLogin();
        }
        Map<String, Object> m = ok();
        synchronized (lock) {
            m.put("feed_status", feedForbidden.contains(req.getInt("user_id", 0)) ? 0 : 1);
        }
        return m;
    }

    /** A noble (level 8 and up) forbids a user to post feeds (status 0) or allows it again (1). */
    private Object forbidFeeds(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Object level = users.get(me).get("noble_level");
            if (!(level instanceof Number) || ((Number) level).intValue() < 8) {
                return error(ERROR_GENERAL, "贵族等级不足");
            }
            int userId = req.getInt("user_id", 0);
            if ("0".equals(req.get("status"))) {
                feedForbidden.add(userId);
                return error(ERROR_NONE, "已禁止TA发动态");
            }
            feedForbidden.remove(userId);
            return error(ERROR_NONE, "已允许TA发动态");
        }
    }

    // methods: profile
    /** A user's album (user_id, else the signed-in user's) as the signed-in user sees it. */
    private Object albumList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            Map<String, Object> user = users.get(req.getInt("user_id", me));
            if (user == null) {
                return error(ERROR_GENERAL, "用户不存在");
            }
            Map<String, Object> m = ok();
            putVoiceAndAlbums(m, user, me);
            return m;
        }
    }

    /** Deletes a picture of the signed-in user's album. */
    @SuppressWarnings("unchecked")
    private Object deleteAlbum(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            List<Object> albums = (List<Object>) users.get(me).get("albums");
            if (!albums.removeIf(album -> req.get("id").equals(((Map<String, Object>) album).get("id")))) {
                return error(ERROR_GENERAL, "照片不存在");
            }
        }
        return ok();
    }

    // methods: calls
    /** Each room's mode, theme and picture as its host set them; the seats whose mic is closed ("room:user"). */
    private final Map<Integer, String> roomModes = new LinkedHashMap<>();
    private final Map<Integer, String> roomThemes = new LinkedHashMap<>();
    private final Map<Integer, String> roomPictures = new LinkedHashMap<>();
    private final Set<String> closedMics = new java.util.HashSet<>();
    private static final String[][] ROOM_MODES = {{"normal", "普通模式"}, {"auction", "拍卖模式"}};
    private String placeholderPicture;

    /** The picture the room's host set, or the plain image the server serves (lock held). */
    private String roomPicture(VoiceRoom room) {
        String picture = roomPictures.get(room.id);
        return picture != null && !picture.isEmpty() ? picture : placeholderPicture();
    }

    /** A plain picture the server serves where its operator gave none (a room's, a gift's, a medal's). */
    private String placeholderPicture() {
        if (placeholderPicture == null) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    image.setRGB(x, y, 0x6A3FB0);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            placeholderPicture = publishFile(png.toByteArray());
        }
        return placeholderPicture;
    }

    /** Who is in the room, to everyone in it (the online avatars; lock held). */
    private void pushRankInfo(VoiceRoom room) {
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("users", memberList(room));
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("action", "update_rank_info");
        event.put("id", room.id);
        event.put("family_id", room.familyId);
        event.put("rank_info", rank);
        pushToRoom(room, "voice_room", "full_voice_room_v1", event);
    }

    /** How many seat applications wait, to the room's host (lock held). */
    private void pushApplications(VoiceRoom room) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("action", "auth_remind");
        event.put("id", room.id);
        event.put("family_id", room.familyId);
        event.put("num", room.applications.size());
        push(room.owner, "voice_room", "full_voice_room_v1", event);
    }

    /** A gift given in a room fighting a PK counts for the room's side (lock held). */
    private void scoreFight(VoiceRoom room, int giver, int value) {
        Fight fight = openFightOf(room.id);
        if (fight != null && fight.step == 2) {
            fight.scores[fight.room == room.id ? 0 : 1] += value;
            fight.givers.get(fight.room == room.id ? 0 : 1).merge(giver, value, Integer::sum);
            pushFight(fight, "update_score", "");
            pushFightRanks(fight, room.id);
        }
    }

    /** The host closes the room: everyone in it is told and leaves, the seats and applications empty. */
    private Object closeRoom(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以关闭语音房");
            }
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "close");
            event.put("id", room.id);
            event.put("family_id", room.familyId);
            event.put("content", "语音房已关闭");
            pushToRoom(room, "voice_room", "full_voice_room_v1", event);
            java.util.Arrays.fill(room.seats, 0);
            room.applications.clear();
            room.members.clear();
            Map<String, Object> m = roomJson(room, me);
            m.put("error_reason", "语音房已关闭");
            return m;
        }
    }

    /** A seated user closes (0) or opens (1) the seat's mic; the host may do it for the user named. */
    private Object switchMic(StandInRequest req, int status) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            int userId = req.getInt("user_id", me);
            if (room == null || (userId != me && room.owner != me)) {
                return error(ERROR_GENERAL, "无权操作");
            }
            int seat = room.seatOf(userId);
            if (seat == 0) {
                return error(ERROR_GENERAL, "不在麦上");
            }
            if (status == 0) {
                closedMics.add(room.id + ":" + userId);
            } else {
                closedMics.remove(room.id + ":" + userId);
            }
            Map<String, Object> event = seatJson(seat, userId);
            event.put("action", "mic_status");
            event.put("id", room.id);
            event.put("family_id", room.familyId);
            event.put("user_id", userId);
            event.put("mic_status", status);
            pushToRoom(room, "voice_room", "full_voice_room_v1", event);
            Map<String, Object> m = ok();
            m.put("error_reason", status == 0 ? "已闭麦" : "已开麦");
            return m;
        }
    }

    /** The modes a room can be in, the one it is in selected. */
    private Object roomModeList(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null) {
                return error(ERROR_GENERAL, "不在房间中");
            }
            List<Object> modes = new ArrayList<>();
            for (String[] mode : ROOM_MODES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("mode", mode[0]);
                item.put("title", mode[1]);
                item.put("preview_image_url", roomPicture(room));
                item.put("is_selected", mode[0].equals(roomModes.getOrDefault(room.id, "normal")));
                modes.add(item);
            }
            Map<String, Object> m = ok();
            m.put("room_modes", modes);
            return m;
        }
    }

    /** The host switches the room's mode; everyone in it is told. */
    private Object changeRoomMode(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String mode = req.get("mode");
        synchronized (lock) {
            VoiceRoom room = memberRoom(req, me);
            if (room == null || room.owner != me) {
                return error(ERROR_GENERAL, "只有房主可以修改房间模式");
            }
            if (!mode.equals(ROOM_MODES[0][0]) && !mode.equals(ROOM_MODES[1][0])) {
                return error(ERROR_GENERAL, "房间模式不存在");
            }
            roomModes.put(room.id, mode);
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "change_mode");
            event.put("id", room.id);
            event.put("family_id", room.familyId);
            event.put("mode", mode);
            pushToRoom(room, "voice_room", "full_voice_room_v1", event);
            Map<String, Object> m = ok();
            m.put("error_reason", "房间模式已修改");
            return m;
        }
    }

    /** The head of a family opens the family's voice room with its theme, picture and mode; the room. */
    private Object createRoom(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        String name = req.get("name").trim();
        if (name.isEmpty()) {
            return error(ERROR_GENERAL, "请输入房间名称");
        }
        synchronized (lock) {
            Integer familyId = null;
            for (Map<String, Object> family : families.values()) {
                if (family.get("leader_id").equals(me)) {
                    familyId = (Integer) family.get("id");
                }
            }
            if (familyId == null) {
                return error(ERROR_GENERAL, "只有族长可以创建语音房");
            }
            if (roomOfFamily(familyId) != null) {
                return error(ERROR_GENERAL, "家族已有语音房");
            }
            VoiceRoom room = new VoiceRoom(nextVoiceRoomId++, familyId, me);
            voiceRooms.put(room.id, room);
            roomThemes.put(room.id, name);
            roomPictures.put(room.id, req.get("avatar_url"));
            roomModes.put(room.id, ROOM_MODES[1][0].equals(req.get("mode")) ? ROOM_MODES[1][0] : ROOM_MODES[0][0]);
            Map<String, Object> m = roomJson(room, me);
            m.put("error_reason", "语音房已创建");
            return m;
        }
    }

    // methods: room

    /** A side's givers as they change, to both rooms of the fight (lock held). */
    private void pushFightRanks(Fight fight, int side) {
        Map<String, Object> event = fightJson(fight, side, "update_rank");
        for (int roomId : new int[]{fight.room, fight.other}) {
            for (int member : voiceRooms.get(roomId).members) {
                push(member, "voice_room_fight", "voice_room_fight", event);
            }
        }
    }

    {
        systemUser(3, "家族");
    }

    /** A notice from the family account (3) to a user, carrying the family's id; under lock. */
    private void familyNotice(int familyId, int to, String content) {
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", nextChatId++);
        chat.put("sender_id", 3);
        chat.put("receiver_id", to);
        chat.put("family_id", familyId);
        chat.put("content_type", "text/normal");
        chat.put("content", content);
        chat.put("created_at", now());
        chats.add(chat);
        Map<String, Object> pushed = new LinkedHashMap<>(chat);
        pushed.put("sender", publicUser(systemUsers.get(3)));
        pushed.put("receiver", publicUser(users.get(to)));
        push(to, "chats", "chat", Collections.singletonList(pushed));
    }

    /** The family centre's banners to the user's family room: the head creates it, a member enters it. */
    @SuppressWarnings("unchecked")
    private List<Object> familyRoomBanners(int me) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> family : families.values()) {
            int id = (Integer) family.get("id");
            String link = roomOfFamily(id) != null && ((List<Object>) family.get("member_ids")).contains(me) ? "app://voice_rooms/enter?id=" + id
                    : family.get("leader_id").equals(me) ? "app://voice_room/create?id=" + id : null;
            if (link != null) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("place", "family_activity");
                banner.put("image_url", placeholderPicture());
                banner.put("redirect_url", link);
                list.add(banner);
            }
        }
        return list;
    }
    /** Accounts their users are deleting (the login offers to restore them) and banned accounts with the reason. */
    private final Set<Integer> cancelledUsers = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> bannedUsers = new ConcurrentHashMap<>();
    /** Deleting accounts whose owner has just logged in with the right code: they may be restored. */
    private final Set<Integer> restorableUsers = ConcurrentHashMap.newKeySet();

    /** The operator marks an account as being deleted: its next login asks whether to restore it. */
    public void markCancelled(int userId) {
        cancelledUsers.add(userId);
        endSessions(userId);
    }

    /** The operator bans an account: its logins are refused with the reason. */
    public void ban(int userId, String reason) {
        bannedUsers.put(userId, reason);
        endSessions(userId);
    }

    /** The login's answer for a deleting (-104) or banned account; null when the login may go on. Under lock. */
    private Map<String, Object> refusedLogin(int userId) {
        if (cancelledUsers.contains(userId)) {
            restorableUsers.add(userId);
            Map<String, Object> m = error(-104, "账号注销中");
            m.put("user_id", userId);
            m.put("nickname", users.get(userId).get("nickname"));
            return m;
        }
        String reason = bannedUsers.get(userId);
        if (reason != null) {
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("style", "block_login");
            tip.put("title", "账号已被封禁");
            tip.put("content", reason);
            Map<String, Object> m = error(ERROR_GENERAL, reason);
            m.put("tip_popup", tip);
            return m;
        }
        return null;
    }

    /** Restores an account being deleted whose owner has just logged in, and signs the owner in. */
    private Object relieveCancellation(StandInRequest req) {
        int id = req.getInt("user_id", 0);
        if (!restorableUsers.remove(id)) {
            return error(ERROR_GENERAL, "账号无需恢复");
        }
        cancelledUsers.remove(id);
        String sid = newSid();
        sessions.put(sid, id);
        Map<String, Object> m;
        synchronized (lock) {
            m = userJson(users.get(id), id);
        }
        m.put("sid", sid);
        m.put("error_reason", "账号已恢复");
        return m;
    }

    /** Deletes the signed-in account: it is in cancellation, its sessions end. */
    private Object cancelAccount(StandInRequest req) {
        Integer me = currentUserId(req);
        if (me == null) {
            return needLogin();
        }
        markCancelled(me);
        return ok();
    }

    private void endSessions(int userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    /**
     * The operator shows a user today's fate (action today_fate) or a ball another user threw
     * (grab_ball): a popup with that user, whose button opens clickUrl.
     */
    public void sendUserPopup(int userId, String action, int aboutUserId, String clickUrl) {
        Map<String, Object> popup = new LinkedHashMap<>();
        synchronized (lock) {
            Map<String, Object> about = users.get(aboutUserId);
            boolean fate = "today_fate".equals(action);
            popup.put("action", action);
            popup.put("title", fate ? "今日缘分" : "接绣球");
            popup.put("content", about.get("nickname") + (fate ? "与你有缘，去认识一下吧" : "抛出了绣球，接住就能和TA视频"));
            popup.put("avatar_url", about.get("avatar_url"));
            popup.put("click_url", clickUrl);
        }
        push(userId, "interaction", "interaction", popup);
    }

    /** The operator asks a user with do not disturb on whether to turn it off (open_disturb). */
    public void askToEndDisturb(int userId) {
        Map<String, Object> popup = new LinkedHashMap<>();
        popup.put("action", "open_disturb");
        popup.put("content", "你已开启勿扰，来电会被拦截，是否关闭勿扰？");
        push(userId, "interaction", "interaction", popup);
    }

    /** The operator signs a user out: the sessions end and the app is told why (force_logout). */
    public void forceLogout(int userId, String reason) {
        endSessions(userId);
        Map<String, Object> popup = new LinkedHashMap<>();
        popup.put("action", "force_logout");
        popup.put("title", "下线通知");
        popup.put("content", reason);
        push(userId, "interaction", "interaction", popup);
    }

    // methods: start
    /** The dialog ids of every ball thrown, to tell a late catcher the ball is gone. */
    private final Set<String> ballIds = ConcurrentHashMap.newKeySet();

    /** A ball caught or taken back: its popups not yet pushed reach no one (lock held). */
    private void withdrawBall(String id) {
        String link = "app://dialogs/detail?id=" + id;
        for (BlockingQueue<Map<String, Object>> queue : pushes.values()) {
            queue.removeIf(message -> message.get("interaction") instanceof Map
                    && link.equals(((Map<?, ?>) message.get("interaction")).get("click_url")));
        }
    }
}
