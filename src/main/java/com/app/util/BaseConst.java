package com.app.util;

public class BaseConst {

    /**
     * This is the one field in the class without final, so any code can assign it, and each read
     * returns whatever was last assigned. Because it is not a compile-time constant, other classes
     * read it at run time instead of copying its starting text when they are compiled.
     */
    public static String AGORA_APP_ID = "YOUR_AGORA_APP_ID";

    //接口版本号
    public static final String API_VERSION = "2.0";
    /**
     * Unlike API_VERSION above, this holds a name, the text auth_version, and not a version value.
     */
    public static final String AUTH_VERSION = "auth_version";

    public static final int UPDATE_UI_TIME = 500;//更新UI的间隔时间
    /**
     * From here to MAN_ACCOST_GUIDE the values are lower-case names that mostly repeat their field
     * names. Code that writes one of these flags and code that reads it meet on the same entry
     * only when both pass the same constant.
     */
    public static final String OPEN_CAMERA = "open_camera"; //是否开启摄像头
    public static final String MUTE_AUDIO = "mute_audio";
    public static final String OPEN_AUDIO_SPEAKER = "open_audio_speaker";
    public static final String CAMERA_IS_USED = "camera_is_used";//摄像头是否被占用
    /**
     * The value adds a client_ prefix that the field name lacks, so the text is
     * client_user_log_can_write, and a name rebuilt from the field name would not match it.
     */
    public final static String USER_LOG_CAN_WRITE = "client_user_log_can_write";
    public static final String USER_VOICE_AUTO_PLAY = "user_voice_auto_play";
    public static final String NEED_SHOW_UPLOAD_AVATAR_TIP = "need_show_upload_avatar_tip";//是否需要展示上传头像的弹窗
    public static final String LIVE_LIST_FIRST = "live_list_first";//直播列表第一列标识
    public static final String DYNAMIC_SEE_NUM_TEXT = "dynamic_see_num_text";
    public static final String IS_SUPPORT_AIRDROP_LIVE = "is_support_airdrop_live";//直播是否支持空投
    public static final String IS_SUPPORT_AIRDROP_FAMILY = "is_support_airdrop_family";//家族是否支持空投

    public static final String FAMILY_ID_HAS_CHANGED = "family_id_has_changed";
    public static final String MAN_ACCOST_GUIDE = "man_accost_guide";//男性顶部搭讪引导

    public static class HandlerMessageWhat {
    }

    /**
     * Values are matched as text. NEAR, RECOMMEND and NIGHT_CHAT hold exactly the same strings as
     * RingFrom.NEAR, RingFrom.RECOMMEND and RingFrom.NIGHT_CHAT, so a bare "near" passed around
     * cannot show which of the two groups it came from.
     */
    public static class HomeMenuStyle {
        public static final String RECOMMEND = "recommend";//推荐列表
        public static final String NEAR = "near";//附近
        public static final String NEWSET = "newset";//新人
        public static final String NIGHT_CHAT = "night_chat";//深夜寂寞
        public static final String ARTHURY = "arthury";//更多美色（添加显示）
        public static final String VIDEO_DATING = "video_dating";//视频相亲
    }

    /**
     * These are five distinct tags. A switch on a String using them as cases goes to its default
     * branch for any other text, and switching on a null String throws NullPointerException.
     */
    public static class TipPopupStyle {
        public static final String JOIN_FAMILY_LIMIT = "join_family_limit";//加入的家族达上限Tip
        public static final String LOVE_TREE = "love_tree";//小爱情树弹窗Tip
        public static final String FAST_DIALOG_LIMIT = "fast_dialog_limit";//快速聊天达上限Tip
        public static final String FIRST_RECHARGE = "first_recharge";//首充Tip
        public static final String BLOCK_LOGIN = "block_login";//拦截登陆Tip
    }

    //响起来源
    public static class RingFrom {
        public static final String RECOMMEND = "recommend";//推荐
        public static final String NEAR = "near";//附近
        public static final String FEED = "feed";//动态
        public static final String PROFILE = "profile";//详情
        public static final String ALBUM = "album";//相册
        public static final String NIGHT_CHAT = "night_chat";//深夜寂寞
        public static final String FEED_VIDEO = "feed_video";//视频动态
        public static final String FEED_COMMENT = "feed_comment";//动态评论
        public static final String GUIDE_RING = "guide_ring";//聊天页引导
    }

    /**
     * These are attribute names for a user record. USER_ID ("user_id") and UID ("uid") are
     * separate strings, so a value stored under one is not found by a lookup under the other.
     */
    public static class User {
        public static final String USER_JSON = "user_json";
        public static final String USER_ID = "user_id";
        public static final String UID = "uid";

        public static final String SEX = "sex";
        public static final String NOBLE = "noble";

        public static final String NICKNAME = "nickname";
        public static final String AGE = "age";
        public static final String AVATAR_URL = "avatar_url";//头像
        public static final String MONOLOGUE = "monologue";//自我介绍
        public static final String CHAT_INTIMACY_GUID_EXPIRE_AT = "chat_intimacy_guid_expire_at";

        /**
         * The three login names share the login_ prefix and differ from the profile names above.
         * For example, LOGIN_USER_NAME and NICKNAME address separate entries even if they are
         * given the same text.
         */
        public static final String LOGIN_USER_NAME = "login_user_name";
        public static final String LOGIN_PASSWORD = "login_password";
        public static final String LOGIN_ACCOUNT_TYPE = "login_account_type";
        public static final String VIP_EXPIRE_AT = "vip_expire_at";
    }

    //通知
    public static class Model {
        /**
         * CHAT, FAMILY and GROUP each have a plural "_chats" partner, FAMILY_CHATS and GROUP_CHATS
         * among them. With equals, "family" never matches "family_chats", but
         * "family_chats".startsWith(FAMILY) is true, so a prefix test would merge the pair.
         */
        public static final String CHAT = "chat";
        public static final String FAMILY = "family";
        public static final String FAMILY_CHATS = "family_chats";
        public static final String GROUP = "group";
        public static final String GROUP_CHATS = "group_chats";
        public static final String TELEVISION = "television";
        public static final String INTERACTION = "interaction";
        public static final String GIFT = "gift";
        public static final String ROOM = "room";

        /**
         * The value leaves out the room part of the field name; the text is live_connect_mic.
         */
        public static final String LIVE_ROOM_CONNECT_MIC = "live_connect_mic";
        public static final String LIVE_FIGHT = "live_fight";
        public static final String ROOM_CHATS = "room_chats";
        public static final String ROOM_RANK = "room_rank";
        public static final String DIALOG = "dialog";
        public static final String MEDAL = "medal";
        public static final String ORDER = "order";
        public static final String OPERATION = "operation";
        public static final String NOTIFY = "notify";
        public static final String RED = "red";

        public static final String VOICE_ROOM = "voice_room";
        public static final String VOICE_ROOM_FIGHT = "voice_room_fight";
        /**
         * The field name is singular, but the value is the plural voice_room_chats, the same shape
         * as ROOM_CHATS, FAMILY_CHATS and GROUP_CHATS above.
         */
        public static final String VOICE_ROOM_CHAT = "voice_room_chats";

        /**
         * This holds the same text, lucky_bag, as ChatInputMenu.LUCKY_BAG, so the two are equal
         * under equals.
         */
        public static final String LUCKY_BAG = "lucky_bag";
        public static final String AIRDROP = "airdrop";
        /**
         * The text ends in _v1, so it does not equal "full_voice_room"; a match needs the whole
         * string, suffix included.
         */
        public static final String FULL_VOICE_ROOM = "full_voice_room_v1";
        public static final String SYSTEM_NOTIFY = "system_notify";
        public static final String POPUP = "popup";
        public static final String VIDEO_PASSION_LAMP = "video_passion_lamp";
    }

    /**
     * There are five ids, numbered 1 through 5 in declaration order, each used once, so an added
     * id would take 6 to stay distinct. They are ints, so SystemId.NOTIFY (5) and Model.NOTIFY
     * ("notify") never compare equal even though the names match.
     */
    public static class SystemId {
        public static final int ASSISTANT_ID = 1;//小助手

        public static final int SERVICE_ID = 2;//聊天页面备用客服
        public static final int FAMILY_ID = 3;//家族通知已加入的家族
        public static final int FAMILY_ID_TOURIST = 4;//家族通知游客限制
        public static final int NOTIFY = 5;
    }

    /**
     * These are origin and action tags matched as exact text, and several values differ from their
     * field names. CHANGE_TOP_STATE is "setting_top", FAMILY_MEMBER is "member" and
     * FAMILY_ACTION_TRANSFER is "transfer", so the constant, not the name, decides what matches.
     */
    public static class FromType {

        public static final String ALL = "all";

        /**
         * The stored text is "cancle", so a string spelled "cancel" does not equal this constant;
         * compare through the constant itself.
         */
        public static final String CANCEL = "cancle";
        public static final String FAMILY_DISSOLVE = "family_dissolve";
        public static final String FAMILY_MEMBER = "member";
        public static final String FAMILY_EXIT = "family_exit";
        public static final String FAMILY_ACTION_TRANSFER = "transfer";
        public static final String FAMILY_UPDATE_AVATAR = "family_update_avatar";
        public static final String FAMILY_UPDATE_NICKNAME = "family_update_nickname";
        public static final String FAMILY_APPLY = "family_apply";
        /**
         * The same text, gift, is held by Model.GIFT and ChatInputMenu.GIFT, so a received "gift"
         * matches all three.
         */
        public static final String GIFT = "gift";//来自礼物
        public static final String INVITATION_REAL_AUTH = "invitation_real_auth";//申请真人认证

        public static final String LOOK_PERSON_INFO = "look_person_info";
        public static final String REPORT = "report";//用户举报
        public static final String CHANGE_TOP_STATE = "setting_top";
        public static final String CHANGE_BLACK = "change_black";
        public static final String CHANGE_FOLLOW = "change_follow";
        /**
         * These four list tags end in "_fragment". DEARFRIENDS is "dear_friend_fragment", with an
         * underscore and a singular friend, unlike FRIENDS ("friends_fragment"). A check built
         * from one spelling will not match the other.
         */
        public static final String FOLLOW = "follow_fragment";//关注列表
        public static final String FANS = "fans_fragment";//粉丝列表
        public static final String FRIENDS = "friends_fragment";//亲密列表
        public static final String DEARFRIENDS = "dear_friend_fragment";//密友列表
        /**
         * This holds the same text as ChatInputMenu.SENDREDPACKET, send_redpacket, so the two
         * compare equal.
         */
        public static final String SEND_REDPACKET = "send_redpacket";//发红包

        //动态
        public static final String DYNAMIC_REPORT = "dynamic_report";
        public static final String DYNAMIC_COMMENT_REPORT = "dynamic_comment_report";//动态举报评论
        public static final String DYNAMIC_DELETE = "dynamic_delete";
        public static final String DYNAMIC_COPY = "dynamic_copy";//复制
        public static final String DYNAMIC_REPLY = "dynamic_reply";//回复
        public static final String ADD_REMARK = "add_remark";
        public static final String FROM_DYNAMIC_DETAIL = "from_dynamic_detail";//动态详情
        public static final String FROM_ALBUM = "from_album";//动态相册
        /**
         * "from_dynamic" is the first part of FROM_DYNAMIC_DETAIL ("from_dynamic_detail"), and
         * FROM_ALBUM ("from_album") is the first part of FROM_ALBUM_PRE ("from_album_pre"). So
         * startsWith(FROM_DYNAMIC) also accepts the detail tag, while equals tells them apart.
         */
        public static final String FROM_DYNAMIC = "from_dynamic";
        /**
         * The value is just "video", the same text as CallType.VIDEO, so any field that can hold
         * both cannot tell a call kind from this origin tag.
         */
        public static final String FROM_DYNAMIC_VIDEO = "video";//动态视频
        public static final String FROM_ALBUM_PRE = "from_album_pre";
        public static final String FROM_AUDIO = "from_audio";

        public static final String FEED_FORBIDDEN = "feed_forbidden";
        public static final String USER_INFO = "user_info";

        // 主页直播
        public static final String FROM_LIVE = "fromlive";
    }

    /**
     * These are setting names. AUDIO_PRICE, CHAT_PRICE and VIDEO_PRICE all end in _price. The
     * chat-send settings pair a _batch form with a _personal form for family chat and for group
     * chat, and GROUPMEMBER_BATCH stands alone.
     */
    public static class UserOption {

        public final static String AUDIO_PRICE = "audio_price";//语音聊天
        public final static String AUDIO_TAG = "audio_tag";//声音标签

        public final static String FAMILYCHAT_BATCH = "familychat_batch";//家族群发
        public final static String FAMILYCHAT_PERSONAL = "familychat_personal";//家族单个发
        public final static String GROUPCHAT_BATCH = "groupchat_batch";//互动群群发
        public final static String GROUPCHAT_PERSONAL = "groupchat_personal";//互动群单个发

        public final static String GROUPMEMBER_BATCH = "groupmember_batch";//群成员批量
        public final static String CHAT_PRICE = "chat_price";//文字聊天
        public final static String VIDEO_PRICE = "video_price";//视频聊天

    }

    /**
     * There are two call kinds. "video" is also the value of FromType.FROM_DYNAMIC_VIDEO, while
     * longer names that contain audio or video, such as "audio_price", never equal these under
     * equals.
     */
    public static class CallType {
        public static final String AUDIO = "audio";
        public static final String VIDEO = "video";
    }

    /**
     * There are exactly two modes. Treating anything that is not NORMAL_VERIFY as ALI_FACE_VERIFY
     * is correct only if the input is limited to these two strings.
     */
    public static class RealnameAuthType {
        public static final String NORMAL_VERIFY = "normal_verify";//移动手机号用户动作验证
        public static final String ALI_FACE_VERIFY = "ali_face_verify";//非移动手机号用户人脸识别验证
    }

    public static final String MARRIAGE_PARTNER_TIME = "marriage_partner_time";//红娘加载时间
    public static final String TEENAGERS_TIME = "teenagers_time";//青少年加载时间
    /**
     * This is a separate name from SHOULD_P2P_VIDEO_GUIDE ("should_p2p_video_guide") further down,
     * and the extra prefix makes the two distinct entries.
     */
    public static final String P2P_VIDEO_GUIDE = "p2p_video_guide";//单聊视频引导

    /**
     * These are input menu tags. ASSISTANT's value is "iv_assistant", the only one here with that
     * prefix. SENDREDPACKET, LUCKY_BAG and GIFT hold the same text as FromType.SEND_REDPACKET,
     * Model.LUCKY_BAG and Model.GIFT.
     */
    public static class ChatInputMenu {
        public static final String ASSISTANT = "iv_assistant";
        public static final String VIDEO_CALL = "video_call";
        public static final String CAMERA = "camera";
        public static final String SENDREDPACKET = "send_redpacket";//发红包
        public static final String LUCKY_BAG = "lucky_bag";//福袋
        public static final String TOPICS = "topics";
        public static final String IMAGE = "image";
        public static final String DICE = "dice";
        public static final String GIFT = "gift";
        public static final String LOVE_FLOWER = "love_flower";
        public static final String CONVERSATION = "conversation";
        public static final String GUESSING_GAME = "guessing_game";//猜拳
    }

    /**
     * The panel states are ints 0 to 3, with NONE as 0. Because 0 is also the default of an int
     * field or array element, a state that was never set reads as NONE.
     */
    public static class QuickChat {
        public static final int NONE = 0;
        public static final int COMMON_WORDS = 1;//查看常用语
        public static final int TOPIC = 2;//聊天话题
        public static final int QUICK_VOICE = 3;//快捷语音
    }

    public static final String THROW_BALL_NOTICE = "throw_ball_notice";
    /**
     * This holds the same text as OTHER.PAY_DIAMONDS_NO_TIP_NEXT, so a store keyed by either
     * constant reads and writes one shared entry.
     */
    public static final String PAY_DIAMONDS_NO_TIP_NEXT = "pay_diamonds_no_tip_next";//支付钻石不再提示标识
    public static final String SHOULD_P2P_VIDEO_GUIDE = "should_p2p_video_guide";//是否需要显示视频引导
    public static final String CREATE_DYNAMIC_GUIDE_TIME = "create_dynamic_guide_time";//发布动态引导时间
    /**
     * EventBus also has a field named SHOW_DYNAMIC_NOTICE_COUNT, but there it is the int 16. Code
     * that needs both must qualify them by class, because they share a simple name but not a type.
     */
    public static final String SHOW_DYNAMIC_NOTICE_COUNT = "show_dynamic_notice_count";
    public static final String SHOW_FOLLOW_DYNAMIC_NOTICE = "show_follow_dynamic_notice";
    public static final String SHOW_CREATE_DYNAMIC_GUIDE = "show_create_dynamic_guide";//是否显示动态发布引导
    public static final String FIRST_NEW_CHAT_LIST_GUIDE = "first_new_chat_list_guide";
    /**
     * The value begins with teenages, while TEENAGERS_TIME above begins with teenagers, so a
     * prefix search on one spelling skips the other entry.
     */
    public static final String TEENAGES_PWD_KEY = "teenages_pwd_key";//青少年密码保存key

    /**
     * These are scene tags. CHAT and FAMILY hold the same text as Model.CHAT and Model.FAMILY, and
     * ALBUM and FEED the same as RingFrom.ALBUM and RingFrom.FEED, so the tag alone does not name
     * its group.
     */
    public static class SCENE {
        public static final String LOG = "log";
        public static final String COMPLAIN = "complain";
        public static final String ADVISES = "advises";
        public static final String ALBUM = "album";
        public static final String FEED = "feed";
        public static final String CHAT = "chat";
        public static final String FAMILY = "family";
        public static final String AGORA = "agora";
        public static final String USER = "user";
    }

    /**
     * The codes cover every integer from 14 through 37, each used once, for 24 codes. The next
     * unused value above the set is 38, and the next below it is 13.
     */
    public static class RequestCode {
        /**
         * This is declared first but is the highest code in the class. The others run upward from
         * SELECT_VIDEO at 14 in the order they are declared.
         */
        public static final int SPEED_HAS_GOTO_BEAUTY = 37;//极速是否去了美颜
        public static final int SELECT_VIDEO = 14;//选择视频
        public static final int SELECT_IMAGE = 15;//选择图片
        public static final int EDIT_MONOLOGUE = 16;//更换自我介绍
        public static final int EDIT_NICKNAME = 17;//更换昵称
        public static final int EDIT_TAGS = 18;//编辑标签
        public static final int EDIT_OCCUPATION = 19;//编辑职业
        public static final int EDIT_AUDIO_TAG = 20;//编辑声音标签

        public static final int LIVING_PHOTO = 21;//视频或语音直播上传照片
        public static final int CHANGE_IMAGE = 22;//更换背景
        public static final int HOLD_IDENTITY_AUTHENTICATION = 23;//手持照片
        public static final int IDENTITY_AUTHENTICATION_AVATAR = 24;//手持照片认证
        public static final int PREVIEW_IMAGE = 25;//预览图片

        public static final int EDIT_INFO = 26;//编辑更多细节

        public static final int EDIT_ALBUM = 27;//编辑相册
        public static final int SELECT_COMMONWORDS = 28;//选择常用语

        public static final int GOTO_USER_DETAIL = 29;//通知聊天页面去查看用户详情

        public static final int EDIT_REMARK = 30;//编辑备注
        public static final int AUDIO_QUICKREPLY_RESULT = 31;//快捷语音回复结果标识
        public static final int RESULT_REALPERSON_AUTH = 32;//活体检测页面返回结果标识
        public static final int CREATE_VOICE_ROOM = 33;//开始社交
        public static final int REPORT = 34;//举报
        public static final int IDENTITY_AUTHENTICATION_BACK = 35;
        public static final int IDENTITY_TAKE_PHOTO = 36;
    }

    /**
     * These are server paths. Most start with /api/, some with /live/, and two with
     * /product_channels/. Several have no leading slash at all, so whatever builds a full address
     * from them gets both slashed and unslashed forms.
     */
    public static class API {

        /**
         * This is the only path here under /upload/ instead of /api/ or /live/.
         */
        public static final String UPLOAD_PREPARE = "/upload/prepare";

        /**
         * "/api/user_search" is the first part of the near, online_pairing, recommend,
         * video_dating, meet_chance and video_category paths below. A startsWith test on it
         * matches all of them, while equals matches only this one.
         */
        public static final String API_USER_SEARCH = "/api/user_search";
        /**
         * There is no leading slash. The path also sits under api/users, not under the
         * /api/user_search path on the line above.
         */
        public static final String API_USERS_INSIDE_SEARCH = "api/users/inside_search";
        public static final String API_USER_LOGIN = "/api/users/login";//用户登录
        public static final String API_USER_LOGOUT = "/api/users/logout";//用户登出
        public static final String API_USER_REGISTER = "/api/users/register";//用户注册
        /**
         * Despite the field name, the value ends in push_token, and it differs from
         * API_DEVICES_PUSH_TOKEN, which is under /api/devices/.
         */
        public static final String API_USER_BIND_PUSH_CID = "/api/users/push_token";//推送绑定用户
        public static final String API_USER_BIND_MOBILE = "/api/users/bind_mobile";//绑定手机号
        public static final String API_USER_SEND_AUTH_CODE = "/api/users/send_auth_code";
        public static final String API_USER_RELIEVE_CANCELLATION = "/api/users/relieve_cancellation";
        public static final String API_USER_THIRD_AUTH = "/api/users/third_auth";//第三方认证登录
        public static final String API_DEVICES_ACTIVE = "/api/devices/active";//启动app时发送的广播
        public static final String API_DEVICES_PUSH_TOKEN = "/api/devices/push_token";
        public static final String API_USER_ONE_CLICK_LOGIN = "/api/users/one_click_login";//一键登录
        public static final String API_USER_PROFILE = "/api/users/profile";//用户详情
        public static final String API_USERS_ABILITIES = "/api/users/abilities";
        public static final String API_USER_UPDATE = "/api/users/update";//更新用户
        public static final String API_USER_CLIENT_STATUS = "/api/users/client_status";//心跳
        public static final String API_UPDATE_REMARK = "/api/friends/remark";
        public static final String API_CHATS_PAYMENT = "/api/chats/payment";
        public static final String API_ORDERS_CREATE = "/api/orders/create";
        public static final String API_PAYMENTS_REPORT = "/api/payments/report";
        public static final String API_USER_OPTIONS = "/api/users/options";//用户设置列表

        public static final String API_USER_REPORT = "/api/users/report";//用户举报
        /**
         * There is no leading slash. The value's last segment is invite_auth, which differs from
         * the field name.
         */
        public static final String API_INVITE_REAL_AUTH = "api/users/invite_auth";//邀请真人认证

        //聊天邀请消息
        public static final String API_CHATS_INPUT_STATUS = "/api/chats/input_status";
        public static final String API_DIALOGS_CHANNEL_STATUS = "/api/dialogs/channel_status";
        public static final String API_DIALOGS_PREPARE = "/api/dialogs/prepare";

        //消息的撤回
        public static final String API_CHATS_RECALL = "/api/chats/recall";

        //附近的人
        public static final String API_USER_SEARCH_NEAR = "/api/user_search/near";
        /**
         * This sits under /api/users; likes on feeds and albums use the separate paths
         * /api/feeds/like and /api/albums/like.
         */
        public static final String API_USERS_LIKE = "/api/users/like";
        public static final String API_DISTURB = "/api/users/disturb";//修改消息通知开关

        public static final String API_CHATS_MENU = "/api/chats/menu";//常用语以及聊天话题的接口
        public static final String API_CHATS_CREATE = "/api/chats/create";//发送聊天消息
        public static final String API_CHATS_BATCH_RING = "/api/chats/batch_ring";//批量致电
        public static final String API_USERS_FISHES = "/api/users/fishes";//钓鱼
        public static final String API_FISHES_REPORT = "/api/fishes/report";
        public static final String API_CHATS_RING = "/api/chats/ring";
        /**
         * "/api/ads" is the first part of the three notify paths that follow, including
         * top_on_notify and cps_notify.
         */
        public static final String API_AD = "/api/ads";
        public static final String API_AD_NOTIFY = "/api/ads/notify";
        public static final String API_TOPON_AD_NOTIFY = "/api/ads/top_on_notify";
        public static final String API_CPS_AD_NOTIFY = "/api/ads/cps_notify";
        public static final String API_BANNERS = "/api/banners";
        /**
         * The field names carry the API_ prefix, but both paths are under /live/, not /api/.
         */
        public static final String API_ROOMS_SHARE = "/live/rooms/share";
        public static final String API_ROOMS_SHARE_TAB = "/live/rooms/share_tab";
        public static final String API_APP_MENUS = "/api/app_menus";

        /**
         * "/api/dialogs/fast" is the first part of fast_talk, fast_prepare and fast_close, so only
         * equals singles out this path.
         */
        public static final String API_DIALOGS_FAST = "/api/dialogs/fast";
        public static final String API_DIALOGS_THROW_BALL = "/api/dialogs/throw_ball";
        public static final String API_DIALOGS_THROW_BALL_CLOSE = "/api/dialogs/throw_ball_close";
        public static final String API_DIALOGS_FAST_TALK = "/api/dialogs/fast_talk";
        public static final String API_DIALOGS_FAST_PREPARE = "/api/dialogs/fast_prepare";
        public static final String API_DIALOGS_FAST_CLOSE = "/api/dialogs/fast_close";
        public static final String API_FAMILIES_NEAR = "/api/families/near";

        //极速聊天消息
        public static final String API_CHATS_TOPICS = "/api/chats/topics";//聊天话题
        public static final String API_CHATS_QUICK_REPLY = "/api/chats/quick_reply";//快捷语音回复
        public static final String API_DIALOGS_HISTORIES = "/api/dialogs/histories";//通话历史记录
        public static final String API_CLIENT_PUSH_REPORT = "/api/client/push_report";
        public static final String API_DEVICES_REPORT = "/api/devices/report";
        public static final String API_USERS_COMPLETE_PROFILE = "/api/users/complete_profile";
        /**
         * API_INTIMACIES ("/api/intimacies") and API_FRIENDS_INTIMACY ("/api/friends/intimacy")
         * are different paths for similar names.
         */
        public static final String API_INTIMACIES = "/api/intimacies";//亲密度
        public static final String API_CHATS_READ_RECEIPT = "/api/chats/read_receipt";
        public static final String API_CHATS_DELETE = "/api/chats/delete";//聊天页面删除消息

        //聊天页面的各种评分
        public static final String API_DIALOGS_COMMENT_OPTIONS = "/api/dialogs/comment_options";
        public static final String API_DIALOGS_COMMENT = "/api/dialogs/comment";
        public static final String API_DIALOGS_REPORT = "/api/dialogs/report";
        public static final String API_DIALOGS_CLOSE = "/api/dialogs/close";
        public static final String API_DIALOGS_CALL = "/api/dialogs/call";
        public static final String API_DIALOGS_SEND_PASSION_LAMP_GIFT = "/api/dialogs/send_passion_lamp_gift";
        public static final String API_DIALOGS_PASSION_LAMP = "/api/dialogs/passion_lamp";
        /**
         * This path and the next one have no leading slash, and this one's last segment starts
         * with get_, unlike the slashed passion lamp paths above it.
         */
        public static final String API_DIALOGS_PASSION_LAMP_INFO = "api/dialogs/get_passion_lamp_info";
        public static final String API_DIALOGS_PASSION_LAMP_REPORT = "api/dialogs/passion_lamp_report";

        public static final String API_PROPS_SEND = "/api/props/send";
        public static final String API_PERFORMS_SEND = "/api/performs/send";
        public static final String API_CHATS_GREET = "/api/chats/greet";//私信打招呼
        public static final String API_DIALOGS_RESPONSE = "/api/dialogs/response";
        public static final String API_CHATS_INTERACT = "/api/chats/interact";
        public static final String API_CHATS_REPORT = "/api/chats/report";
        public static final String API_PERFORMS_INDEX = "/api/performs/index";
        public static final String API_PERFORMS_SET_LIST = "/api/performs/set_list";
        public static final String API_PERFORMS_SET = "/api/performs/set";
        public static final String API_WS_CREATE = "/api/ws/create";

        //群组
        public static final String API_GROUPS_ENTER = "/api/groups/enter";//游客进入群组
        /**
         * Group chat messages live under /api/group_chats, not under /api/groups. The recall and
         * create paths further down share this /api/group_chats root.
         */
        public static final String API_GROUPS_CHATS = "/api/group_chats";//互动群聊天记录
        public static final String API_GROUPS_PERMIT = "/api/groups/permit";
        /**
         * "/api/groups" is the first part of every other group path in this class except the
         * /api/group_chats ones.
         */
        public static final String API_GROUPS = "/api/groups";//互动群列表
        public static final String API_GROUPS_EXIT = "/api/groups/exit";//退出互动群
        public static final String API_GROUPS_FORBIDDEN = "/api/groups/forbidden";//禁言互动群成员
        /**
         * The four airdrop paths mix forms. API_ACTIVITIES_AIRDROP,
         * API_ACTIVITIES_AIRDROP_REWARD_OPTIONS and API_ACTIVITIES_RECEIVE_AIRDROP have no leading
         * slash, and only API_ACTIVITIES_REPORT_AIRDROP starts with one.
         */
        public static final String API_ACTIVITIES_AIRDROP = "api/activities/airdrop";//活动空投
        public static final String API_ACTIVITIES_AIRDROP_REWARD_OPTIONS = "api/activities/airdrop_reward_options";//活动空投奖励选项
        public static final String API_ACTIVITIES_REPORT_AIRDROP = "/api/activities/airdrop_report";//活动空投上报
        public static final String API_ACTIVITIES_RECEIVE_AIRDROP = "api/activities/receive_airdrop";//活动空投领取

        //互动群
        public static final String API_GROUPS_USERS = "/api/groups/users";
        public static final String API_GROUPS_LOVE_RANKING = "/api/groups/love_ranking";//情谊榜单
        public static final String API_GROUPS_RANKING = "/api/groups/ranking";//贡献榜单
        public static final String API_GROUPS_GIFTS = "/api/groups/gifts";//礼物列表
        public static final String API_GROUPS_SEND_GIFT = "/api/groups/send_gift";//群聊的发礼物
        public static final String API_GROUPS_USER_PROFILE = "/api/groups/user_profile";//获取用户资料
        public static final String API_GROUPS_KICK_OUT = "/api/groups/kick_out";//踢出用户

        //互动群聊天
        public static final String API_GROUP_CHATS_RECALL = "/api/group_chats/recall";
        /**
         * This is under /api/group_chats, the same root as API_GROUPS_CHATS and the recall path
         * above.
         */
        public static final String API_GROUPS_CHATS_CREATE = "/api/group_chats/create";

        /**
         * "/api/television" is the first part of the headline, hot and user paths that follow.
         */
        public static final String API_TELEVISION = "/api/television";//电视台
        public static final String API_TELEVISION_HEADLINE = "/api/television/headline";
        public static final String API_TELEVISION_HOT = "/api/television/hot";
        public static final String API_TELEVISION_USER = "/api/television/user";

        //动态
        public static final String API_DYNAMIC = "/api/feeds";
        /**
         * This posts under /api/users, outside the /api/feeds root held by API_DYNAMIC on the line
         * above.
         */
        public static final String API_USERS_CREATE_MONOLOGUE_FEED = "/api/users/create_monologue_feed";
        /**
         * From here to API_FEEDS_CONFIGURATION, every path begins with /api/feeds except the two
         * /api/talks paths and API_EMOTICONS.
         */
        public static final String API_DYNAMIC_LIKE_LIST = "/api/feeds/like_list";
        public static final String API_DYNAMIC_COMMENT_LIST = "/api/feeds/comment_list";
        public static final String API_DYNAMIC_COMMENT = "/api/feeds/comment";
        public static final String API_DYNAMIC_SEE = "/api/feeds/see";
        public static final String API_DYNAMIC_FOLLOW = "/api/feeds/follow";
        public static final String API_DYNAMIC_VIDEO = "/api/feeds/video";
        public static final String API_DYNAMIC_VIDEO_RECOMMEND = "/api/feeds/video_recommend";
        public static final String API_FEEDS_DELETE_COMMENT = "/api/feeds/delete_comment";
        public static final String API_DYNAMIC_USER = "/api/feeds/user";
        public static final String API_TALKS_RECOMMEND = "/api/talks/recommend";
        public static final String API_TALKS_FEED_LIST = "/api/talks/feed_list";

        public static final String API_FEEDS_LIKE = "/api/feeds/like";
        public static final String API_FEEDS_UNLIKE = "/api/feeds/unlike";
        public static final String API_FEEDS_CREATE = "/api/feeds/create";
        public static final String API_FEEDS_DETAIL = "/api/feeds/detail";
        public static final String API_DYNAMIC_DELETE = "/api/feeds/delete";
        public static final String API_FEEDS_SHARE = "/api/feeds/share";
        public static final String API_FEEDS_REPORT = "/api/feeds/report";
        public static final String API_FEEDS_FORBIDDEN = "/api/feeds/forbidden";
        public static final String API_EMOTICONS = "/api/emoticons";
        public static final String API_FEEDS_USER_FORBIDDEN_STATUS = "/api/feeds/user_forbidden_status";
        public static final String API_FEEDS_NOTICES = "/api/feeds/notices";
        /**
         * Despite the field name, the path ends in new: /api/feeds/new.
         */
        public static final String API_FEEDS_CONFIGURATION = "/api/feeds/new";

        //在线匹配
        public static final String API_ONLINE_MATCHING = "/api/user_search/online_pairing";
        /**
         * Matching lookups use /api/user_search/online_pairing on the line above, while sending
         * uses /api/chats/pairing, so the two halves sit under different roots.
         */
        public static final String API_ONLINE_MATCHING_SEND = "/api/chats/pairing";

        public static final String API_QUICK_REPLIES = "/api/quick_replies";//查看常用语以及聊天话题的接口
        public static final String API_QUICK_REPLIES_CREATE = "/api/quick_replies/create";//新建常用语以及聊天话题的接口
        public static final String API_QUICK_REPLIES_DELETE = "/api/quick_replies/delete";//删除常用语以及聊天话题的接口
        public static final String API_QUICK_REPLIES_REMARK = "/api/quick_replies/remark";
        public static final String API_QUICK_REPLIES_TEMPLATE = "/api/quick_replies/template";
        /**
         * API_SIGN_IN is "/api/daily_bonus/create", and the list path is its first part,
         * "/api/daily_bonus". The family sign-in, API_FAMILIES_DAILY_BONUS, is a separate path
         * under /api/families.
         */
        public static final String API_SIGN_IN = "/api/daily_bonus/create";
        public static final String API_SIGN_IN_LIST = "/api/daily_bonus";
        //表情包
        public static final String API_GIFTS_OPTIONS = "/api/gifts/options";
        /**
         * This extends API_EMOTICONS ("/api/emoticons") with voice_room_special, while
         * API_GIFTS_OPTIONS just above is under /api/gifts.
         */
        public static final String API_EMOTICONS_VOICE_ROOM_SPECIAL = "/api/emoticons/voice_room_special";

        /**
         * "/api/guards" is the first part of the ranking, remove and anonymous paths that follow.
         */
        public static final String API_GUARDS = "/api/guards";//守护界面列表
        public static final String API_GUARDS_RANKING = "/api/guards/ranking";//守护排行榜单
        public static final String API_GUARDS_REMOVE = "/api/guards/remove";//取消守护
        public static final String API_GUARDS_ANONYMOUS = "/api/guards/anonymous";

        //礼物
        public static final String API_GIFTS_SEND = "/api/gifts/send";
        /**
         * "/api/gifts" is the first part of send, detail, histories, options and list, the last of
         * which is held by API_WALL_GIFTS.
         */
        public static final String API_GIFTS = "/api/gifts";
        public static final String API_GIFTS_DETAIL = "/api/gifts/detail";
        public static final String API_GIFTS_HISTORIES = "/api/gifts/histories";
        /**
         * This path, API_CLIENT_PUSH_REPORT and LIVE_CLIENT_USER_LOG all sit under /api/client.
         */
        public static final String API_CLIENT_REPORT_INFO = "/api/client/report_info";

        public static final String API_DIALOGS_DETAIL = "/api/dialogs/detail";
        public static final String API_USER_TODAY_FATE = "/api/users/today_fate";
        public static final String API_FAMILIES_DESIGNATIONS_DETAIL = "/api/families/designations_detail";
        public static final String API_USER_CONTACT_AUTH = "/api/users/contact_auth";
        public static final String API_USER_VOICE_ROOMS_BLACK = "/api/voice_rooms/black";
        public static final String API_USER_FAMILIES_BATCH_JOIN = "/api/families/batch_join";

        /**
         * The path is /api/gifts/list, under the same root as API_GIFTS.
         */
        public static final String API_WALL_GIFTS = "/api/gifts/list";
        //语音房
        public static final String API_VOICE_ROOMS_GIFTS = "/api/voice_rooms/gifts";
        /**
         * From here most voice room paths share the /api/voice_rooms root. The chat paths use
         * /api/voice_room_chats, and the fight and auction paths use their own roots.
         */
        public static final String API_VOICE_ROOMS_INVITE_RESPONSE = "/api/voice_rooms/invite_response";
        public static final String API_VOICE_ROOMS_INVITE = "/api/voice_rooms/invite";
        public static final String API_VOICE_ROOMS_LOWER_MIC = "/api/voice_rooms/lower_mic";
        public static final String API_VOICE_ROOMS_UPPER_MIC = "/api/voice_rooms/upper_mic";
        public static final String API_VOICE_ROOMS_DETAIL = "/api/voice_rooms/detail";
        public static final String API_VOICE_ROOMS_ELDER_LIST = "/api/voice_rooms/elder_list";
        public static final String API_VOICE_ROOMS_REPORT = "/api/voice_rooms/report";
        public static final String API_VOICE_ROOMS_CLOSE = "/api/voice_rooms/close";
        public static final String API_VOICE_ROOMS_MEMBERS = "/api/voice_rooms/members";
        public static final String API_VOICE_ROOMS_FORBIDDEN_LIST = "/api/voice_rooms/forbidden_list";
        public static final String API_VOICE_ROOMS_FORBIDDEN_MIC = "/api/voice_rooms/forbidden_mic";
        public static final String API_VOICE_ROOMS_CLOSE_MIC = "/api/voice_rooms/close_mic";
        public static final String API_VOICE_ROOMS_OPEN_MIC = "/api/voice_rooms/open_mic";
        /**
         * This is a separate root, /api/voice_room_chats. Sending a message uses
         * /api/voice_room_chats/create, held by API_VOICE_ROOMS_SEND_MESSAGE.
         */
        public static final String API_VOICE_ROOMS_CHATS = "/api/voice_room_chats";
        public static final String API_VOICE_ROOMS_USER_PROFILE = "/api/voice_rooms/user_profile";
        public static final String API_VOICE_ROOMS_RANKING = "/api/voice_rooms/ranking";
        //开黑社交页面
        public static final String API_VOICE_ROOMS_SEND_GIFT = "/api/voice_rooms/send_gift";
        public static final String API_VOICE_ROOMS_SEND_MESSAGE = "/api/voice_room_chats/create";
        public static final String API_VOICE_ROOMS_PERMIT_MIC = "/api/voice_rooms/permit_mic";
        public static final String API_VOICE_ROOMS_KICK_ROOM = "/api/voice_rooms/kick_room";
        /**
         * "/api/voice_rooms/kick" is the first part of the kick_room path above, so only equals
         * tells the two apart.
         */
        public static final String API_VOICE_ROOMS_KICK = "/api/voice_rooms/kick";
        public static final String API_VOICE_ROOMS_AUTH_LIST = "/api/voice_rooms/auth_list";
        public static final String API_VOICE_ROOMS_AUTH = "/api/voice_rooms/auth";
        public static final String API_VOICE_ROOMS_EXIT = "/api/voice_rooms/exit";
        public static final String API_VOICE_ROOMS_ENTER = "/api/voice_rooms/enter";
        public static final String API_VOICE_ROOMS_PREPARE = "/api/voice_rooms/prepare";
        public static final String API_VOICE_ROOMS_CREATE = "/api/voice_rooms/create";
        public static final String API_VOICE_ROOMS_CANCEL_APPLY = "/api/voice_rooms/cancel_apply";//取消上麦申请的接口；
        /**
         * The USER_ in these field names does not change the path; they stay under
         * /api/voice_rooms.
         */
        public static final String API_USER_VOICE_ROOMS_BUY_DECORATE = "/api/voice_rooms/buy_decorate";
        public static final String API_USER_VOICE_ROOMS_UPDATE_DECORATE = "/api/voice_rooms/update_decorate";
        public static final String API_USER_VOICE_ROOMS_DECORATES = "/api/voice_rooms/decorates";
        public static final String API_USER_VOICE_ROOMS_DECORATE_DETAIL = "/api/voice_rooms/decorate_detail";
        /**
         * The notice path and the create_room_notice path on the next line are distinct strings
         * under the same root.
         */
        public static final String API_USER_VOICE_ROOMS_ROOM_NOTICE = "/api/voice_rooms/notice";           ///用户广播信息
        public static final String API_USER_VOICE_ROOMS_CREATE_ROOM_NOTICE = "/api/voice_rooms/create_room_notice";           ///创建房间时的接口；
        public static final String API_USER_VOICE_ROOMS_MODE_LIST = "/api/voice_rooms/mode_list"; //获取房间模式列表的接口；
        public static final String API_USER_VOICE_ROOMS_CHANGE_MODE = "/api/voice_rooms/change_mode"; //进入房间选择模式接口；
        public static final String API_USER_VOICE_ROOMS_PERMIT = "/api/voice_rooms/permit"; //用户管理
        public static final String API_USER_VOICE_ROOMS_FORBIDDEN = "/api/voice_rooms/forbidden";
        public static final String API_USER_VOICE_ROOMS_UN_BLACK = "/api/voice_rooms/un_black";
        public static final String API_USER_VOICE_ROOMS_CHANGE_UPPER_MIC_PATTERN = "/api/voice_rooms/change_upper_mic_pattern"; ///房主设置上麦;
        public static final String API_USER_VOICE_ROOMS_CHANGE_VISITOR_PATTERN = "/api/voice_rooms/change_visitor_pattern"; ///发言模式;
        public static final String API_USER_VOICE_ROOMS_SEND_MIC_EMOTICON = "/api/voice_rooms/send_mic_emoticon"; ///表情模式;
        /**
         * There is no leading slash, and the last segment is setting, not change_setting.
         */
        public static final String API_USER_VOICE_ROOMS_CHANGE_SETTING = "api/voice_rooms/setting";
        /**
         * "/api/voice_room_fights" prefixes every fight path from here to
         * API_VOICE_ROOM_FIGHTS_CLOSE.
         */
        public static final String API_VOICE_ROOM_FIGHTS_DETAIL = "/api/voice_room_fights/detail";
        public static final String API_VOICE_ROOM_FIGHTS_INVITE = "/api/voice_room_fights/invite";
        public static final String API_VOICE_ROOM_FIGHTS_INVITE_LIST = "/api/voice_room_fights/invite_list";
        public static final String API_VOICE_ROOM_FIGHTS_CANCEL_INVITE = "/api/voice_room_fights/cancel_invite";
        public static final String API_VOICE_ROOM_FIGHTS_INVITE_RESPONSE = "/api/voice_room_fights/invite_response";
        public static final String API_VOICE_ROOM_FIGHTS_UPDATE_STATUS = "/api/voice_room_fights/update_status";
        public static final String API_VOICE_ROOM_FIGHTS_UPDATE_MIC_STATUS = "/api/voice_room_fights/update_mic_status";
        public static final String API_VOICE_ROOM_FIGHTS_UPDATE_CHAT_STATUS = "/api/voice_room_fights/update_chat_status";
        public static final String API_VOICE_ROOM_FIGHTS_REPORT = "/api/voice_room_fights/report";
        public static final String API_VOICE_ROOM_FIGHTS_RESULT = "/api/voice_room_fights/result";
        public static final String API_VOICE_ROOM_FIGHTS_HISTORIES = "/api/voice_room_fights/histories";
        public static final String API_VOICE_ROOM_FIGHTS_TEST = "/api/voice_room_fights/test";
        public static final String API_VOICE_ROOM_FIGHTS_CLOSE = "/api/voice_room_fights/close";

        //语音房拍卖
        public static final String API_VOICE_ROOM_AUCTIONS_BID = "/api/voice_room_auctions/bid";
        /**
         * The auction paths mix forms. BID, BID_CONFIG, DETAIL and HISTORIES start with a slash,
         * while CONFIG, CREATE, DEAL and REPORT do not.
         */
        public static final String API_VOICE_ROOM_AUCTIONS_BID_CONFIG = "/api/voice_room_auctions/bid_config";
        public static final String API_VOICE_ROOM_AUCTIONS_CONFIG = "api/voice_room_auctions/config";
        public static final String API_VOICE_ROOM_AUCTIONS_CREATE = "api/voice_room_auctions/create";
        public static final String API_VOICE_ROOM_AUCTIONS_DEAL = "api/voice_room_auctions/deal";
        public static final String API_VOICE_ROOM_AUCTIONS_DETAIL = "/api/voice_room_auctions/detail";
        public static final String API_VOICE_ROOM_AUCTIONS_HISTORIES = "/api/voice_room_auctions/histories";
        public static final String API_VOICE_ROOM_AUCTIONS_REPORT = "api/voice_room_auctions/report";

        //好友
        public static final String API_FRIENDS_FOLLOW = "/api/friends/follow";
        /**
         * "/api/friends/visitors" and "/api/friends/my_visitors" are separate paths; the second is
         * held by API_FRIENDS_MINE_VISITORS.
         */
        public static final String API_FRIENDS_VISITORS = "/api/friends/visitors";
        public static final String API_FRIENDS_MINE_VISITORS = "/api/friends/my_visitors";
        public static final String API_FRIENDS_INDEX = "/api/friends/index";
        /**
         * "/api/friends/black" on the next line is the first part of this black_list path, and
         * unblack is a separate path again.
         */
        public static final String API_FRIENDS_BLACKS = "/api/friends/black_list";//获取黑名单
        public static final String API_FRIENDS_BLACK = "/api/friends/black";//拉黑
        public static final String API_FRIENDS_UNBLACK = "/api/friends/unblack";//取消拉黑
        public static final String API_FRIENDS_FANS_LIST = "/api/friends/fans_list";//粉丝列表
        public static final String API_FRIENDS_FOLLOW_LIST = "/api/friends/follow_list";//关注列表
        public static final String API_FRIENDS_UNFOLLOW = "/api/friends/unfollow";//取消关注
        public static final String API_FRIENDS_INTIMACY = "/api/friends/intimacy";//亲密度列表
        public static final String API_FRIENDS_DELETE_INTIMACY = "/api/friends/delete_intimacy";//删除亲密度
        public static final String API_FRIENDS_COMPLAIN = "/api/friends/complain";//投诉
        public static final String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";
        public static final String API_PLUGIN_SOFT_VERSION = "/api/soft_versions/plugin_upgrade";
        /**
         * There is no leading slash, unlike the other paths around it.
         */
        public static final String API_CLIENT_CONFIG = "api/client/config";
        public static final String API_PRODUCT_CHANNELS_SHARE_INFO = "/api/product_channels/share_info";
        public static final String API_PRODUCT_CHANNELS_PURVIEW_NOTIFY = "/api/product_channels/purview_notify";
        public static final String API_PRODUCT_CHANNELS_PURVIEW_GUIDE = "/api/product_channels/purview_guide";
        public static final String API_PRODUCT_CHANNELS_ABOUT = "/api/product_channels/about";

        //家族黑名单
        public static final String API_USER_FAMILIES_BLACK = "/api/families/black";
        /**
         * Family blacklists use /api/families/black, black_list and un_black, while voice room and
         * friend blacklists use their own paths.
         */
        public static final String API_USER_FAMILIES_BLACK_LIST = "/api/families/black_list";
        public static final String API_USER_FAMILIES_UN_BLACK = "/api/families/un_black";

        //家族
        public static final String API_FAMILIES = "/api/families";//家族列表
        /**
         * "/api/families" is the first part of every family path here, including API_USER_FAMILIES
         * ("/api/families/user") further down. Chat messages use /api/family_chats instead.
         */
        public static final String API_FAMILIES_AUTH = "/api/families/auth";//家族申请列表

        public static final String API_FAMILIES_JOIN = "/api/families/join";//申请加入家族
        public static final String API_FAMILIES_PERMIT = "/api/families/permit";//家族同意或拒绝
        public static final String API_FAMILIES_FORBIDDEN = "/api/families/forbidden";//家族禁言
        public static final String API_FAMILIES_MEMBERS = "/api/families/members";//家族成员表
        /**
         * This is under /api/family_chats, with API_FAMILY_CHATS_CREATE and API_FAMILY_CHATS, not
         * under /api/families.
         */
        public static final String API_FAMILY_CHATS_RECALL = "/api/family_chats/recall";
        public static final String API_FAMILIES_DISBAND = "/api/families/disband";//家族解散
        public static final String API_FAMILIES_CREATE = "/api/families/create";//家族创建
        public static final String API_FAMILIES_PROFILE = "/api/families/profile";//家族详情
        public static final String API_FAMILIES_REPORT = "/api/families/report";//家族举报
        public static final String API_FAMILIES_SEARCH = "/api/families/search";//输入搜索
        public static final String API_FAMILIES_RECOMMEND = "/api/families/recommend";//家族推荐
        public static final String API_FAMILIES_LEAVE = "/api/families/leave";//离开家族
        public static final String API_FAMILIES_RANKING = "/api/families/ranking";//家族排行榜单
        public static final String API_FAMILIES_DECORATES = "/api/families/decorates";//自己的家族装饰列表
        public static final String API_FAMILIES_LOVE_RANKING = "/api/families/love_ranking";
        public static final String API_FAMILIES_VISITORS = "/api/families/visitors";
        public static final String API_FAMILIES_USER_PROFILE = "/api/families/user_profile";
        public static final String API_FAMILIES_KICK = "/api/families/kick";
        public static final String API_FAMILIES_SEND_GIFT = "/api/families/send_gift";
        public static final String API_FAMILY_CHATS_CREATE = "/api/family_chats/create";//发送家族聊天消息
        public static final String API_FAMILIES_SEND_DESIGNATION = "/api/families/send_designation";
        public static final String API_FAMILIES_SET_ELDER = "/api/families/set_elder";
        public static final String API_FAMILY_CHATS = "/api/family_chats";//家族聊天记录
        public static final String API_FAMILIES_SHARE = "/api/families/share";//家族分享
        public static final String API_FAMILIES_UPDATE = "/api/families/update";//家族设置
        public static final String API_FAMILIES_DAILY_BONUS = "/api/families/daily_bonus"; //家族签到
        /**
         * API_FAMILIES_EXIT (exit) and API_FAMILIES_LEAVE (leave) are two different paths under
         * the same root.
         */
        public static final String API_FAMILIES_EXIT = "/api/families/exit"; //家族退出群聊
        public static final String API_FAMILIES_ENTER = "/api/families/enter";//游客进入家族聊天群
        public static final String API_FAMILIES_AUTH_LIST = "/api/families/auth_list";//当前管理员是否审核过
        public static final String API_FAMILIES_GIFTS = "/api/families/gifts";//家族礼物列表
        public static final String API_QUICK_REPLIES_LIST = "/api/quick_replies/list";
        /**
         * Two of the lucky bag paths, config and create, have no leading slash, while the rob path
         * on the line after them has one.
         */
        public static final String API_LUCKY_BAGS_CONFIG = "api/lucky_bags/config";
        public static final String API_LUCKY_BAGS_CREATE = "api/lucky_bags/create";
        public static final String API_LUCKY_BAGS_ROB = "/api/lucky_bags/rob";
        public static final String API_FAMILIES_TRANSFER = "/api/families/transfer";
        /**
         * The red packet paths share /api/red_packets. The two rain paths at the end of this run
         * have no leading slash.
         */
        public static final String API_RED_PACKETS_DETAIL = "/api/red_packets/detail";//红包详情
        public static final String API_RED_PACKETS_CONFIG = "/api/red_packets/config";//红包配置
        public static final String API_RED_PACKETS_CREATE = "/api/red_packets/create";//发红包
        public static final String API_RED_PACKETS_ROB = "/api/red_packets/rob";//抢红包
        public static final String API_RED_PACKETS_OPEN = "/api/red_packets/open";//打开红包
        public static final String API_RED_PACKETS_CLOSE = "/api/red_packets/close";//关闭红包
        /**
         * There is no leading slash here or on the next line, unlike the other red packet paths.
         */
        public static final String API_ROB_RED_PACKET_RAIN = "api/red_packets/rob_red_packet_rain";
        public static final String API_RED_PACKET_RAIN_RESULT = "api/red_packets/red_packet_rain_result";

        /**
         * These are under /api/fast_words and are not related by path to the /api/dialogs/fast
         * paths.
         */
        public static final String API_FAST_WORDS = "/api/fast_words";//快速短语列表
        public static final String API_FAST_WORDS_CREATE = "/api/fast_words/create";//快速短语创建
        public static final String API_FAST_WORDS_DELETE = "/api/fast_words/delete";//快速短语删除

        //随机获取昵称
        public static final String API_USERS_RANDOM_NICKNAME = "/api/users/random_nickname";

        //====== 工单 api
        public static final String API_ADVISES_OPTIONS = "/api/advises/options";//反馈类别type
        /**
         * The two advise paths share /api/advises, while the album upload on the next line uses
         * /api/albums.
         */
        public static final String API_ADVISES_CREATE = "/api/advises/create";//提交反馈给服务器
        public static final String API_ALBUMS_CREATE = "/api/albums/create";//用户相册接口

        /**
         * Despite the LIVE_ prefix, the path is under /api/client, not /live/.
         */
        public static final String LIVE_CLIENT_USER_LOG = "/api/client/user_log";//上传用户日志
        public static final String API_USER_SUPER_EXPOSURE = "/api/users/super_exposure";
        public static final String API_USER_SEARCH_RECOMMEND = "/api/user_search/recommend";//新人接口
        /**
         * Searching is under /api/user_search, while joining, on the next line, is under
         * /api/users.
         */
        public static final String API_USER_SEARCH_VIDEO_DATING = "/api/user_search/video_dating";//视频相亲
        public static final String API_USERS_JOIN_VIDEO_DATING = "/api/users/join_video_dating";//视频相亲

        //相册
        public static final String API_ALBUMS = "/api/albums";
        /**
         * "/api/albums" is the first part of the create, like, delete and rank paths.
         */
        public static final String API_ALBUMS_LIKE = "/api/albums/like";//相册点赞
        public static final String API_ALBUMS_DELETE = "/api/albums/delete";//相册删除
        public static final String API_ALBUMS_RANK = "/api/albums/rank";//相册排序接口
        public static final String API_MEDALS = "/api/medals";//勋章列表
        public static final String API_MEDALS_LIGHT_UP = "/api/medals/light_up";//勋章亮灯接口
        public static final String API_MEDALS_DETAIL = "/api/medals/detail";//勋章信息
        public static final String API_USERS_CANCELLATION = "/api/users/cancellation";//注销帐号

        public static final String API_AGREEMENTS_USER = "/product_channels/agree";//用户协议

        public static final String API_AGREEMENTS_PRIVACY = "/product_channels/privacy";//隐私政策
        public static final String API_LOVE_STORY = "/api/love_stories";

        /**
         * "/live/room_search" is the first part of the near, search, recommend, follow and
         * recommend_for_you paths that follow.
         */
        public static final String LIVE_ROOM_SEARCH = "/live/room_search";//直播搜索界面
        public static final String LIVE_ROOM__NEAR_ANCHORS = "/live/room_search/near";//附近
        public static final String LIVE_ROOM_SEARCH_PRECISE = "/live/room_search/search";//搜索
        /**
         * This holds the same path as LIVE_FININSH_RECOMMEND further down, so both names reach one
         * endpoint.
         */
        public static final String LIVE_ROOM_RECOMMEND = "/live/room_search/recommend";//查看更多
        public static final String LIVE_ROOM_FOLLOW_ANCHORS = "/live/room_search/follow";//关注的主播
        public static final String LIVE_ROOM_RECOMMEND_FOLLOW = "/live/room_search/recommend_for_you";//关注界面的为你推荐
        public static final String LIVE_ROOMS_RECOMMEND_HOT = "/live/rooms/recommend_hot";

        /**
         * LIVE_ROOM_WICHES equals LIVE_WISH_LIST, and LIVE_ROOM_ADD_WICHES equals LIVE_WISH_ADD
         * further down; each pair names one path twice.
         */
        public static final String LIVE_ROOM_WICHES = "/live/wishes";//愿望列表
        public static final String LIVE_ROOM_ADD_WICHES = "/live/wishes/add";//添加愿望列表

        /**
         * "/live/gifts" is the first part of the send path below and of LIVE_WISH_GIFTS
         * ("/live/gifts/wish").
         */
        public static final String LIVE_GIFTS = "/live/gifts";//直播礼物列表
        public static final String LIVE_GIFTS_SEND = "/live/gifts/send";//直播赠送礼物
        public static final String LIVE_ROOMS_CREATE = "/live/rooms/create";//开播接口
        public static final String LIVE_ROOMS_PREPARE = "/live/rooms/prepare";//音视频开播
        public static final String LIVE_ROOM_CHATS = "/live/room_chats";//直播间聊天消息
        public static final String LIVE_ROOM_CHATS_CREATE = "/live/room_chats/create";//直播间聊天消息
        public static final String LIVE_ROOMS_ONLINE_USER = "/live/rooms/online_user";//在线的用户
        public static final String LIVE_USERS_PROFILE = "/live/users/profile";//直播间查看用户信息
        public static final String LIVE_ROOMS_PRAISE = "/live/rooms/praise";//直播点赞
        public static final String LIVE_ROOMS_DETAIL = "/live/rooms/detail";//直播间详情
        public static final String LIVE_ROOMS_KICK_OUT_LIST = "/live/rooms/kick_out_list";//踢出列表
        public static final String LIVE_ROOMS_FORBIDDEN_LIST = "/live/rooms/forbidden_list";//禁言列表
        public static final String LIVE_RECOVERY_KICK_OUT = "/live/users/recovery_kick_out";//取消踢出列表
        public static final String LIVE_ROOMS_REPORT = "/live/rooms/report";//举报
        /**
         * Enter, exit and close are three distinct paths under /live/rooms.
         */
        public static final String LIVE_ROOMS_ENTER = "/live/rooms/enter";//进入直播间
        public static final String LIVE_ROOMS_EXIT = "/live/rooms/exit";//直播间退出
        public static final String LIVE_ROOMS_CLOSE = "/live/rooms/close";//直播间关闭
        /**
         * Setting and cancelling an operator are under /live/users, while the operator list is
         * under /live/rooms.
         */
        public static final String LIVE_ROOMS_SET_OPERATOR = "/live/users/set_operator";//设置房管
        public static final String LIVE_ROOMS_CANCEL_OPERATOR = "/live/users/cancel_operator";//取消设置房管
        public static final String LIVE_ROOMS_OPERATOR_LIST = "/live/rooms/operator_list";//设置房管列表
        public static final String LIVE_ROOMS_KICK_OUT = "/live/users/kick_out";//踢人
        public static final String LIVE_ROOMS_REPORT_LOG = "/live/rooms/report_log";//举报图片
        /**
         * "/live/fights" prefixes every PK path from here to LIVE_FIGHTS_UPDATE_MIC.
         */
        public static final String LIVE_FIGHTS_DETAIL = "/live/fights/detail";//直播间的PK详情
        public static final String LIVE_FIGHTS_CLOSE = "/live/fights/close";//直播间的PK关闭
        public static final String LIVE_FIGHTS_RANKING = "/live/fights/ranking";//PK排行榜单
        public static final String LIVE_FIGHTS_INVITE = "/live/fights/invite";//邀请PK
        public static final String LIVE_FIGHTS_CANCEL_INVITE = "/live/fights/cancel_invite";//取消邀请PK
        public static final String LIVE_FIGHTS_UPDATE_STATUS = "/live/fights/update_status";//PK状态更新
        public static final String LIVE_FIGHTS_INVITE_LIST = "/live/fights/invite_list";//邀请PK列表
        public static final String LIVE_FIGHTS_INVITE_RESPONSE = "/live/fights/invite_response";//响应PK邀请
        public static final String LIVE_FIGHTS_REPORT = "/live/fights/report";//举报
        public static final String LIVE_FIGHTS_MATCH = "/live/fights/match";//一对一匹配
        public static final String LIVE_FIGHTS_UPDATE_MIC = "/live/fights/update_mic";//更新麦克风
        /**
         * These user actions all sit under /live/users. LIVE_RECOVERY_KICK_OUT
         * ("recovery_kick_out") and LIVE_USERS_RECOVERY ("recovery") are two separate paths.
         */
        public static final String LIVE_USERS_FORBIDDEN = "/live/users/forbidden";//直播间禁言
        public static final String LIVE_USERS_COMPLAIN = "/live/users/complain";
        public static final String LIVE_BLACK = "/live/users/black";
        public static final String LIVE_UNBLACK = "/live/users/unblack";
        public static final String LIVE_USERS_RECOVERY = "/live/users/recovery";
        /**
         * The value is the same as LIVE_ROOM_RECOMMEND above.
         */
        public static final String LIVE_FININSH_RECOMMEND = "/live/room_search/recommend";


        /**
         * "/live/connect_mics" prefixes each path from here to LIVE_CONNECT_MICS_APPLY.
         */
        public static final String LIVE_CONNECT_MICS_CANCEL = "/live/connect_mics/cancel";
        public static final String LIVE_CONNECT_MICS_RESPONSE = "/live/connect_mics/response";
        public static final String LIVE_CONNECT_MICS_REPORT = "/live/connect_mics/report";
        /**
         * The value's last segment is update_status, in the reverse order of the field name.
         */
        public static final String LIVE_CONNECT_MICS_STATUS_UPDATE = "/live/connect_mics/update_status";
        public static final String LIVE_CONNECT_MICS_CLOSE = "/live/connect_mics/close";
        public static final String LIVE_CONNECT_MICS_APPLY_LIST = "/live/connect_mics/apply_list";
        public static final String LIVE_CONNECT_MICS_APPLY = "/live/connect_mics/apply";

        /**
         * "/live/wishes" is the first part of the config, generate, add and delete paths.
         * LIVE_WISH_GIFTS sits under /live/gifts instead.
         */
        public static final String LIVE_WISH_CONFIG = "/live/wishes/config";
        public static final String LIVE_WISH_LIST = "/live/wishes";
        public static final String LIVE_WISH_GENERATE = "/live/wishes/generate";
        public static final String LIVE_WISH_ADD = "/live/wishes/add";
        public static final String LIVE_WISH_GIFTS = "/live/gifts/wish";
        public static final String LIVE_WISH_DELETE = "/live/wishes/delete";

        public static final String LIVE_ROOMS_FANS_RANKING = "/live/rooms/fans_ranking";

        public static final String API_USER_FAMILIES = "/api/families/user";
        /**
         * Despite the field name, the path is /api/rankings/fortune, outside /api/user_search.
         */
        public static final String API_USER_SEARCH_LEADER_BOARD = "/api/rankings/fortune";
        public static final String API_USER_SEARCH_MEET_CHANCE = "/api/user_search/meet_chance";

        /**
         * Both ID card paths are under /api/users. The photo upload and real person paths below
         * also sit there.
         */
        public static final String API_USERS_ID_CARD_REPORT = "/api/users/id_card_report";// ID 卡认证上报
        public static final String API_USER_ID_CARD = "/api/users/id_card";// ID 卡认证

        public static final String API_UPLOAD_ID_CARD_PHOTO = "/api/users/upload_id_card_photo";//保存人证合一采集到的图片
        public static final String API_USERS_REAL_PERSON_AUTH= "/api/users/real_person_auth";

        public final static String API_USER_SEARCH_VIDEO_CATEGORY ="/api/user_search/video_category";

    }

    /**
     * The three values are bare words. BEAUTY at the end of the class holds the same words with a
     * beauty_ prefix, so BeautyOption.SMOOTHNESS ("smoothness") never equals BEAUTY.SMOOTHNESS
     * ("beauty_smoothness").
     */
    public static class BeautyOption {

        public static final String SMOOTHNESS = "smoothness";
        public static final String REDNESS = "redness";
        public static final String LIGHTENING = "lightening";

    }

    /**
     * This group mixes flag names, guide names, one prefix, one long array and two ints, so not
     * every field here is a String.
     */
    public static class OTHER {

        /**
         * This name follows the same _list_first pattern as LIVE_LIST_FIRST and
         * USERTRANSITION_LIST_FIRST, but each holds different text.
         */
        public static final String DYNAMIC_VIDEO_LIST_FIRST = "dynamic_video_list_first";
        public static final String VIDEO_IMG_PREFIX = "file://video";

        public final static String M_MOUNT = "m_products_mount";
        public final static String M_NOBLE = "m_users_my_noble";
        public final static String M_PRODUCTS_BILLS_HASCLICK = "m_products_bills_hasclick";
        public final static String M_INVITATION = "m_invitation";

        /**
         * The four values are 0, 200, 200 and 300, which sum to 700, below the 1000 held by
         * CHAT_VIBRATE_TIME. final fixes only the array reference, so writing an element changes
         * the pattern for every reader.
         */
        public static final long[] CHAT_VIBRATE_PATTERN = {0, 200, 200, 300};
        public static final int CHAT_VIBRATE_TIME = 1000;
        public static final String HOME_GUIDE = "home_guide";

        public static final String FLOATWINDOW_VOICE_ROOM = "floatwindow_voice_room";
        /**
         * These three values are upper case, unlike the other names in this group, and String
         * equals is case-sensitive, so "live_pk" does not match LIVE_PK_GUIDE.
         */
        public static final String LIVE_PK_GUIDE = "LIVE_PK";
        public static final String LIVE_MORE_MENU_PK_GUIDE = "LIVE_CLOSE_PK_01";//直播更多按钮中的pk引导
        public static final String LIVE_MORE_MENU_CONNECT_MIC_GUIDE = "LIVE_CLOSE_MIC_CONNECT";//直播更多按钮中麦克风连接引导
        public static final String LIVE_MORE_MENU_WISH_GUIDE = "LIVE_WISH";//直播更多按钮中心愿单引导
        public static final String LIVE_MIC_CONNECT_GUIDE = "live_mic_connect_guide";
        public static final String SEE_LIVE_MIC_CONNECT_GUIDE = "see_live_mic_connect_guide";
        public static final String LIVE_PK_CLICK_RED_POINT_VIEW = "live_pk_click_red_point_view";
        public static final String LOVE_FLOWER_CLICK = "love_flower_click";//小爱情树点击

        public static final String FAST_REPLY_TIP = "fast_reply_tip";

        /**
         * This is the same text as the top-level PAY_DIAMONDS_NO_TIP_NEXT, so both constants
         * address one entry.
         */
        public static final String PAY_DIAMONDS_NO_TIP_NEXT = "pay_diamonds_no_tip_next";//支付钻石不再提示标识
        public static final String LOOK_ME_NUMBER = "look_me_number";// 看过我

        /**
         * The value begins quick_reply_ and leaves out the chat_ of the field name.
         */
        public static final String CHAT_QUICK_REPLY_SHOW_ADD_AUDIO_TIP = "quick_reply_show_add_audio_tip";//快捷语音回复
        public static final String CHAT_QUICK_REPLY_VOICE_VIEW = "add_quick_voice_view";
        public static final String CLOSE_CHAT_TIP = "close_chat_tip";//关闭消息推送后弹窗
        public static final String LOOK_USER_AVATAR = "look_new_user_avatar";//头像更新后提示
        public static final String LAST_CLOSE_OPEN_NOTICE_TIME = "last_close_open_notice_time";//上一次关闭开启通知
        public static final String LOGIN_AGREEMENT_CHECK = "login_agreement_check";
        public static final String CHAT_PERFECT_INFO_TIP = "chat_perfect_info_tip";

        /**
         * This is an int among mostly String names, with the value 1.
         */
        public static final int MIN_AUDIO_TIP = 1;

        public static final String CHAT_VOICE_REPLY_GUIDE = "voice_reply_guide";
        //设置悬浮窗权限
        public static final String BACK_AUTHORITY_SETTING = "back_authority_setting";
        /**
         * The value is "task_hasclick", using the same _hasclick ending as
         * M_PRODUCTS_BILLS_HASCLICK.
         */
        public static final String TASK = "task_hasclick";
        /**
         * The five PAY_..._NO_TIP_NEXT names that start here all end in _no_tip_next. Their values
         * are shorter than the field names, so use the constants instead of building the text from
         * a name.
         */
        public static final String PAY_SEND_IMAGE_DIAMONDS_NO_TIP_NEXT = "pay_send_image_diamonds_no_tip_next"; //发送图片时弹出见面收费弹窗时使用标识
        public static final String PAY_SEND_PRIVATE_IMAGE_DIAMONDS_NO_TIP_NEXT = "pay_send_pri_image_diamonds_no_tip_next";
        public static final String PAY_SEND_PRIVATE_VIDEO_DIAMONDS_NO_TIP_NEXT = "pay_send_pri_video_diamonds_no_tip_next";
        public static final String PAY_SEE_PRIVATE_IMG_DIAMONDS_NO_TIP_NEXT = "pay_see_pri_img_diamonds_no_tip_next";
        public static final String PAY_SEE_PRIVATE_VIDEO_DIAMONDS_NO_TIP_NEXT = "pay_see_pri_video_diamonds_no_tip_next";
        public static final String SYSTEM_REDPACKET_FLOATWINDOW = "system_redpacket_floatwindow";
        public static final String SHOW_HOME_PERFECT_INFO_TIP = "home_perfect_info_tip";//完善信息权限开关
        public static final String DIALOG_CHAT = "dialog_chat";
        public static final String LAST_SHOW_REDPACKET_GUIDE_TIME= "last_show_redpacket_guide_time";
        public static final String FIRST_CHAT = "first_chat";
        public static final String VOICE_ROOM_DIALOG_PK_FUNCTION_USED = "voice_room_dialog_pk_function_used";
        public static final String USERTRANSITION_LIST_FIRST="usertransition_list_first";
        /**
         * The value ends in _tag, which the field name leaves out.
         */
        public static final String FLOATWINDOW_CALL_DIALOG="floatwindow_call_dialog_tag";
    }

    public static class H5 {
        public static final String M_PRODUCTS_BILLS = "url://m/products/bills";
        public static final String M_USERS_LEVEL = "url://m/users/level";
        public static final String M_FAMILY_RANK_RULE = "url://m/families/rank_rule";
        public static final String M_MOUNT = "url://m/products/mount";
        public static final String M_USERS_WALLET = "url://m/users/wallet";
        /**
         * This is M_USERS_LEVEL with ?type=charm added, so the two share a path but differ as
         * strings.
         */
        public static final String M_USERS_CHARM_LEVEL = "url://m/users/level?type=charm";
        public static final String M_INTIMACY_RULE = "url://m/intimacy/rule";
        public static final String M_USERS_GODDESS_RULE = "url://m/users/goddess_rule";
        public static final String M_INVITATION = "url://m/invitation";
        public static final String M_REPORT = "url://m/complain_histories?user_id=";//用户行为列表
        public static final String M_TASKS = "url://m/tasks?refresh=1";
        public static final String M_USERS_MY_NOBLE = "url://m/users/my_noble";
        public static final String M_TELEVISION = "url://m/television";
        public static final String M_TOP_UP_CENTER = "url://m/products/diamond";
        public static final String M_GUARDS_RULE = "url://m/guards/rule";
        /**
         * This is the same text as M_USERS_MY_NOBLE above, so both names give one link.
         */
        public static final String M_NOBLE = "url://m/users/my_noble";
        public static final String M_ARTICLES_HELP = "url://m/articles/help";// 问题帮助

        public static final String M_PRODUCT_CHANNELS_FAMILY_MEMBER_EXPLAIN = "url://m/product_channels/family_member_explain";//家族成员说明

        public static final String M_PRODUCT_CHANNELS_USE_SKILLS = "url://m/product_channels/use_skills";//使用方法
        public static final String M_PRODUCT_CHANNELS_PRIVACY = "url://m/product_channels/privacy";//隐私政策
        public static final String M_PRODUCT_CHANNELS_AGREE = "url://m/product_channels/agree";//用户协议

        public static final String M_USERS_CANCEL = "url://m/users/cancel";//"确认注销",
        public static final String M_PK_RECORD_INDEX = "url://m/pk_record/index";//"pk记录",
    }

    /**
     * These are three consecutive ints, 1000 to 1002, well above the small codes used elsewhere in
     * the class.
     */
    public static class VIDEOCOMMON {
        public static final int COMMON_TXT = 1000;
        public static final int COMMON_TXT_HIDE = 1001;
        public static final int COMMON_SEND = 1002;
    }

    /**
     * The scenes are ints 0 to 3, with NONE as 0, which is also the default of an unset int field.
     */
    public static class XAgoraSence {
        public static final int NONE = 0;
        public static final int AGORA_DIALOG = 1;//语音聊天
        public static final int LIVE = 2;//直播
        public static final int VOICE_ROOM = 3;
    }

    /**
     * Below the highest code, the values 9, 12, 13, 14, 22, 35 and 36 are unused, and so are 0
     * through 5, so a new event can take one of these as well as 75.
     */
    public static class EventBus {
        /**
         * Plain int codes compared by value. The declaration order does not follow the value order
         * (53 comes after 38, and 56 comes before 55). The highest code is UPDATE_CHAT_LIST at 74,
         * so the next free value above all of them is 75.
         */
        public static final int CLOSE_SPEED_DATING = 6;//极速弹窗点击使用直播-关闭整个弹窗
        public static final int APP_RECEPTION = 7;//接待状态修改
        public static final int BACKEND_SPEED_DATING = 8;
        public static final int UPDATE_UN_READ_COUNT = 10;
        public static final int DYNAMIC_UPDATE = 11;
        public static final int SHOW_DELAY_TOAST = 15;
        public static final int SHOW_DYNAMIC_NOTICE_COUNT = 16;
        public static final int HIDE_DYNAMIC_NOTICE_COUNT = 17;
        public static final int REFRESH_DYNAMIC_DATA = 18;
        public static final int REFRESH_FAMILY_SING_IN = 19;
        public static final int WAIT_THROW_BALL = 20;
        public static final int CLOSE_THROW_BALL = 21;
        /**
         * These are three consecutive codes, 23 to 25, for showing, hiding and changing the gift
         * view.
         */
        public static final int MAIN_GIFT_VIEW_SHOW = 23;
        public static final int MAIN_GIFT_VIEW_HIDE = 24;
        public static final int MAIN_GIFT_VIEW_TAB_CHANGE = 25;

        public static final int EVENT_UPDATE_DISTURB = 26;
        public static final int EVENT_CHANGE_TAB_CHAT = 27;

        public static final int SHOW_F0LLOW_DYNAMIC_NOTICE = 28;
        public static final int HIDE_F0LLOW_DYNAMIC_NOTICE = 29;
        public static final int UPDATE_HOME_MESSAGE = 30;

        /**
         * These are three consecutive codes, 31 to 33, one for each scroll state.
         */
        public static final int SCROLL_STATE_IDLE = 31;
        public static final int SCROLL_STATE_DRAGGING = 32;
        public static final int SCROLL_STATE_SETTLING = 33;

        public static final int FRAGMENT_CLICK_REFRESH = 34;
        public static final int SHOW_NEW_FANS_TIP = 37;
        public static final int HIDE_NEW_FANS_TIP = 38;
        public static final int EXIT_FAMILY_CLOSE_LANTAREN = 53;

        public static final int UPDATE_PERSON_RED_TIP = 39;
        public static final int DELETE_FAMILY_CHAT = 40;
        public static final int HIDE_JOIN_FAMILY_TIP = 41;

        public static final int VIDEO_CALL_HANG_UP = 42;

        public static final int FAMILY_VOICE_ROOM_CANCLE_APPLY = 43;//家族听歌房点击取消申请按钮;
        public static final int FAMILY_VOICE_ROOM_ENTER_AGAIN = 44;//需要再次进入的语音房间广播;

        public static final int SIGN_IN_SUCCESS = 45;//签到成功的通知

        public static final int HIDE_GUIDE_COMPLETE_PROFILE_INFO = 46;//完善资料引导

        public static final int GOTO_HOME = 47;//切回首页

        public static final int GOTO_CHAT_LIST = 48;//切回消息列表
        public static final int FAMILY_TRANSFER_SUCCESS = 49;//家族转让成功

        public static final int FAMILY_AUDIENCE_GOTO_LIVE = 50;


        public static final int CHAT_QUIK_REPLY_GUIDE = 51;//聊天页显示快捷语音弹窗


        public static final int UPDATE_CHAT_LIST = 74;//消息列表

        public static final int CLOSE_VOICE_ROOM_DIALOG = 52;

        public static final int HIDE_MY_GUARD_SETTING_WINDOWS = 56;
        public static final int RAIN_VIEW_START = 55;

        public static final int HIDE_FAMILY_CLOSE_LANTAREN_DES = 54;

        public static final int VISABLE_MY_GUARD_SETTING_WINDOWS = 57;

        public static final int DYNAMIC_UPDATE_FINISH = 58;//动态刷新

        public static final int SELECT_COMMON_WORD_MANAGE = 59;//常用语管理

        public static final int VOICE_ROOM_PREVIEW_BG = 60;//广播房间设置背景图片

        public static final int VOICE_ROOM_WIDTH_FINISH = 61;

        public static final int CALL_DIALOG_SHOW_FLOAT_WINDOW = 62;

        public static final int OPEN_SETTING_DRAWER = 63;

        public static final int CREATE_DYNAMIC_NOTIFY_REFRESH = 64;//让feed流判断是否需要创建动态

        public static final int VOICE_ROOM_CANCEL_INVITE_FIGHTS = 65;//语音房取消邀请

        public static final int CHAT_COMMONWORDS_QUICKVOICE = 66;//聊天页添加快捷语音

        public static final int DYNAMIC_UPDATE_SEE_NUM_TEXT = 67;

        public static final int AUTH_CALL_CLOSE_LIVE = 68;//音视频关闭直播间

        public static final int CHANGE_RECOMMEND_HOT = 69;//修改推荐页面直播

        public static final int DYNAMIC_VIDEO_REPORT = 70;

        public static final int DYNAMIC_VIDEO_BLACK = 71;

        public static final int DYNAMIC_VIDEO_WHITE = 72;

        public static final int COMM = 73;

    }

    public static class Scheme {
        public final static String APP_USERS_PROFILE = "app://users/profile";
        public final static String APP_USERS_NEAR = "app://users/near";
        public final static String APP_USERS_LOGIN = "app://users/login";
        public final static String APP_TELEVISIONS = "app://televisions/main";

        public final static String APP_USERS_VISITORS = "app://users/visitors";
        public final static String APP_USERS_EDIT_PROFILE = "app://users/edit_profile";
        public final static String APP_USERS_IDCARD_AUTH = "app://users/idcard_auth";
        public final static String APP_USERS_COVER_VIDEO = "app://users/cover_video";

        public final static String APP_USERS_BIND_WEIXIN = "app://users/bind_weixin";
        public final static String USERS_BIND_MOBILE = "app://users/bind_mobile";
        public final static String APP_INVITE = "app://invite";
        public final static String APP_USERS_SETTING = "app://users/setting";
        public final static String APP_USERS_TASK_CENTER = "app://users/task_center";

        public final static String APP_DYNAMIC_LIST = "app://dynamic/list";
        public final static String APP_FAMILY_TAB = "app://family/tab";

        public final static String APP_FEEDS_DETAIL = "app://feeds/detail";
        public final static String APP_FEEDS_CREATE = "app://feeds/create";
        public final static String APP_THROW_BALL = "app://dialogs/throw_ball";

        public final static String APP_FEED_DETAIL = "app://feeds/detail";

        public final static String APP_TOAST = "app://toast";

        public final static String APP_ROOMS_ENTER_ROOM = "app://rooms/enter_room";
        public final static String APP_FAMILY_CHATS = "app://family/chats";
        /**
         * APP_GIFTS is the first part of APP_GIFTS_HISTORIES, so only equals tells them apart.
         */
        public final static String APP_GIFTS = "app://gifts";
        public final static String APP_GIFTS_HISTORIES = "app://gifts/histories";
        public final static String APP_DIALOGS_FAST = "app://dialogs/fast";
        public final static String APP_ONLINE_SERVICE = "app://online_service";


        public final static String APP_DIALOGS_DETAIL = "app://dialogs/detail";
        public final static String APP_DIALOGS_CALL = "app://dialogs/call";
        public final static String APP_VOICE_ROOMS_ENTER = "app://voice_rooms/enter";
        /**
         * The create link uses voice_room in the singular, while the enter link on the line above
         * uses voice_rooms.
         */
        public final static String APP_VOICE_ROOMS_CREATE = "app://voice_room/create";

        public final static String APP_VIDEO_DATING = "app://video_dating";
        public final static String APP_CHATS_SEND = "app://chats/send";
        public final static String APP_RED_PACKET_DIALOG = "app://red_packet/send";
        public final static String APP_MAIN_HOME = "app://main/home";

        public final static String APP_USERS_FEEDS = "app://users/feeds";
        public final static String APP_USERS_ROOM = "app://users/room";
        public final static String APP_USERS_BLACKLIST = "app://users/blacklist";

        public final static String APP_GROUPS_LIST = "app://groups/list";
        public final static String APP_GROUPS_ENTER = "app://groups/enter";

        public final static String APP_USERS_QUICK_REPLY = "app://users/quick_reply";

        public final static String APP_GO_BACK = "app://go_back";
        /**
         * APP_FIRENDS is the first part of the fans, follow, blacks and intimate links, so a
         * startsWith test on it accepts all five.
         */
        public final static String APP_FIRENDS = "app://firends";
        public final static String APP_FIRENDS_FANS = "app://firends/fans";
        public final static String APP_FIRENDS_FOLLOW = "app://firends/follow";

        public final static String APP_FIRENDS_BLACKS = "app://firends/blacks";

        public final static String APP_FIRENDS_INTIMATE = "app://firends/intimate";
        public final static String APP_USERS_FEE_SET = "app://users/fee_set";

        public final static String APP_USER_CANCELLATION = "app://users/cancellation";
        public final static String APP_RELIEVE_CANCELLATION = "app://relieve/cancellation";

        public final static String APP_USER_COMPLETE_PROFILE = "app://users/complete_profile";
        public final static String APP_ADVISES = "app://advises";
        public final static String APP_COMPLAIN = "app://complain";
        public final static String APP_AD = "app://ad";
        public final static String APP_ALBUMS = "app://albums";
        public final static String APP_PLUGIN_BEAUTY_UPGRADE = "app://plugin_beauty_upgrade";
        public final static String APP_DAILY_BONUS = "app://daily_bonus";

        public final static String APP_FAMILY_CREATE = "app://family/create";
        public final static String APP_FAMILY_DETAIL = "app://family/detail";
        public final static String APP_FAMILY_AUTH_LIST = "app://family/auth_list";
        public final static String APP_SOFT_VERSIONS_UPGRADES = "app://soft_versions/upgrades";

        /**
         * APP_GUARDS is the first part of APP_GUARDS_RANKING, which is the same prefix case as the
         * gifts and firends links.
         */
        public final static String APP_GUARDS = "app://guards";
        public final static String APP_GUARDS_RANKING = "app://guards/ranking";

        public final static String APP_USER_BANNED = "app://users/banned";
        public final static String APP_ADOLESCENT_MODEL = "app://adolescent_model";//青少年模式
        public final static String USER_DIALOG = "app://users/dialog";
        public final static String APP_NOTIFY_PERMISSION_SETTING = "app://notify_permission_setting";
        public final static String APP_MEET_PERMISSION_SETTING = "app://meet_permission_setting";
        public final static String APP_OPEN_NOTICE = "app://open_notice";

        public final static String APP_MEDAL_WALL = "app://medals";


        public final static String APP_ABOUT_US = "app://about_us";
        public final static String APP_TOPIC_LIST = "app://topic/list";


        public final static String APP_USERS_TODAY_FATE = "app://users/today_fate";

        public final static String APP_USERS_BEAUTY_PROPERTIES = "app://users/beauty_properties";

        public final static String APP_REAL_PERSON_REMAKE = "app://real_person/remake";

        public final static String APP_MY_AUTH = "app://users/my_auth";

        public final static String APP_USERS_NOBLE_SETTING = "app://users/noble_setting";

        public final static String APP_USERS_UPLOAD_ID_CARD_PHOTO = "app://users/upload_id_card_photo";

        public final static String APP_USERS_REAL_PERSON_AUTH = "app://users/real_person_auth";

        public final static String APP_USERS_RECOMMEND = "app://users/recommend";

        public final static String APP_USERS_AUDIO_TAG = "app://users/audio_tag";

        public final static String APP_USERS_EDIT_AVATAR = "app://users/edit_avatar";

        public final static String APP_USERS_LOGOUT = "app://users/logout";
    }

    /**
     * Each value is the matching BeautyOption word with a beauty_ prefix. "smoothness" becomes
     * "beauty_smoothness", so values from the two groups never match each other.
     */
    public static class BEAUTY {
        public static final String LIGHTENING = "beauty_lightening";
        public static final String REDNESS = "beauty_redness";
        public static final String SMOOTHNESS = "beauty_smoothness";
    }

}
