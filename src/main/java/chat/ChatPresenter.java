/*
 * Drives a one-to-one chat screen. It holds the message list the view renders and loads that list
 * from the local greenDAO store. It also fetches the peer's profile, abilities and quick-reply
 * settings, and it sends, resends, recalls and reports messages. The conversation is keyed by
 * userId, which setUserForm or setChatType sets and which the queries and requests then use. A
 * screen is either a ChatView or a chatui.ChatView wrapped by DialogViewAdapter. onResumeData
 * registers chatListener and onPause removes it, so new stored messages are picked up only between
 * those calls.
 */
package chat;

import android.text.TextUtils;
import android.view.View;

import com.app.json.JsonUtil;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.ChatMsgDMDao;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.QuickReplyConfig;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.BaseConst;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import event.AppStateManager;
import event.EventListener;
import java.util.Map;

import app.api.ApiProvider;
import app.api2.ChatApiImpl;
import app.executor.ExecutorFacade;
import morepanel.MorePanelItem;
import app.chat2.ChatView;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

/**
 * The presenter of a one-to-one conversation. Messages live in the local store (ChatMsgDM, one
 * conversation per peer id); the list holds them oldest first, loaded a page at a time from the
 * newest. Sent messages are stored as sending (status 0), posted through ChatApi and stored again
 * as sent (1) or failed (-1).
 */
public class ChatPresenter extends BaseProtocolPresenter {

    /**
     * Messages per store query. A page shorter than this sets noMore.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatView view;
    /**
     * Oldest first: index 0 is the oldest loaded message. Positions given to getMessage, resend
     * and the red-packet methods index into this list.
     */
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private UserForm userForm;
    private int userId;
    private int chatType;
    private User user;
    private ChatListDM chatListDM;
    private AbilitiesP abilities;
    private UserDynamic newestFeed;
    private QuickReplyConfig config;
    private ChatMsgDM inputStateMsg;
    /**
     * Input types reported as started. stopInputting reports "stop" only for a type found here, so
     * a stop without a prior start sends nothing.
     */
    private final Map<String, Boolean> inputStates = new HashMap<>();
    /**
     * Set once a query returns fewer than PAGE_SIZE rows; loadMore then stops asking the store
     * until loadInitial or resetState clears it.
     */
    private boolean noMore;
    /**
     * When false, loadMore acts as if the history were used up.
     */
    private boolean loadEnabled = true;
    private boolean fullScreen;
    private boolean supportLoveTree;
    /**
     * The time of the last "text" start sent through updateInputState, in milliseconds.
     */
    private long inputTime;
    private long sendTime;
    /**
     * The index of the newest message when the conversation was last marked read; -1 until then.
     */
    private int lastReadPosition = -1;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    /**
     * Lets a chatui.ChatView dialog drive the same presenter through DialogViewAdapter.
     */
    public ChatPresenter(chatui.ChatView dialogView) {
        this.view = new DialogViewAdapter(dialogView);
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public void setUserForm(UserForm userForm) {
        this.userForm = userForm;
        // A null form leaves userId and chatListDM as they were.
        if (userForm != null) {
            userId = userForm.userid;
            chatListDM = ChatListDM.findByUserId(userId);
        }
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
        // The chat type number itself becomes the peer id; then the conversation row and the peer
        // profile are loaded again for it.
        this.userId = chatType;
        chatListDM = ChatListDM.findByUserId(userId);
        loadUser();
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSupportLoveTree(boolean supportLoveTree) {
        this.supportLoveTree = supportLoveTree;
    }

    // ---- users

    public int getUserId() {
        return userId;
    }

    public int getChatUserId() {
        return userId;
    }

    public int getOtherUserId() {
        return userId;
    }

    public int getSelfId() {
        // 0 when runtime data holds no self user.
        return getSelfUser() == null ? 0 : getSelfUser().getId();
    }

    public User getUser() {
        return user;
    }

    public User getChatUser() {
        return user;
    }

    public User getOtherUser() {
        return user;
    }

    public User getSelfUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public User getCurrentUser() {
        return getSelfUser();
    }

    /**
     * The conversation row of the peer: its stored name, avatar and noble info.
     */
    public ChatListDM getPeerUser() {
        return chatListDM;
    }

    public ChatListDM getOtherUserInfo() {
        return chatListDM;
    }

    public User getFallbackUser() {
        return user;
    }

    public User getInputStateUser() {
        return user;
    }

    public User getDefaultSender() {
        return user;
    }

    public User getDefaultUser() {
        return user;
    }

    public int getCurrentUserId() {
        return userId;
    }

    public boolean isAssistant() {
        return chatListDM != null && chatListDM.isAssistant();
    }

    public boolean isService() {
        return chatListDM != null && chatListDM.isService();
    }

    public boolean isCustomerService() {
        return isService();
    }

    /**
     * Assistant and service conversations count as official; isRestricted and isMuted both return
     * this.
     */
    public boolean isOfficialAccount() {
        return isAssistant() || isService();
    }

    public boolean isBlocked() {
        // False until the peer profile has loaded.
        return user != null && user.isBlacking();
    }

    public boolean isRestricted() {
        return isOfficialAccount();
    }

    public boolean isMuted() {
        return isRestricted();
    }

    public UserDynamic getNewestFeed() {
        return newestFeed;
    }

    public void saveNewestFeed(UserDynamic feed) {
        newestFeed = feed;
    }

    public boolean isSupportLoveTree() {
        return supportLoveTree;
    }

    /**
     * Asks for the love tree of this pair; the view shows it when the peer supports one.
     */
    public void requestLoveTree() {
        if (user != null) {
            // A loaded peer's flag replaces the value from setSupportLoveTree. Without a peer, the
            // set value stays.
            supportLoveTree = user.isIs_support_love_tree();
        }
        if (supportLoveTree) {
            // This only fetches the abilities with click false, so this call does not pass them to
            // the view.
            loadAbilities(false);
        }
    }

    public void showLoveTree() {
        requestLoveTree();
    }

    /**
     * The entries of the input bar's "more" grid; the love flower only for a peer that supports it.
     */
    public List<MorePanelItem> getMoreMenus() {
        // Seven fixed entries in this order, plus an eighth for the love flower.
        List<MorePanelItem> menus = new ArrayList<>();
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.IMAGE, "图片"));
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.CAMERA, "拍照"));
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.CONVERSATION, "通话"));
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.GIFT, "礼物"));
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.DICE, "骰子"));
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.GUESSING_GAME, "猜拳"));
        menus.add(new MorePanelItem(BaseConst.ChatInputMenu.SENDREDPACKET, "红包"));
        // This reads supportLoveTree as last set, so calling requestLoveTree first lets a loaded
        // peer's flag count.
        if (isSupportLoveTree()) {
            menus.add(new MorePanelItem(BaseConst.ChatInputMenu.LOVE_FLOWER, "爱心花"));
        }
        return menus;
    }

    /**
     * The menu's feed entry: count -1 leaves it out, 0 or more shows it.
     */
    public void requestFeedSeal() {
        // 1 is passed whenever a feed has been saved; it is not a count of feeds.
        view.updateCount(newestFeed == null ? -1 : 1);
    }

    public QuickReplyConfig getConfig() {
        return config;
    }

    // ---- loading

    public void loadData() {
        // The store page comes first, so the list fills without waiting; the three network
        // requests answer through their callbacks.
        loadInitial();
        loadUser();
        loadAbilities(false);
        loadQuickReplyConfig();
    }

    public void loadHistory() {
        loadData();
    }

    /**
     * What the view asks for again once the user has arrived: the user is not loaded anew, or the
     * view's answer to the user would ask again without end.
     */
    public void refreshData() {
        loadAbilities(false);
    }

    public void onResumeData() {
        // This marks the peer as the conversation on screen, then picks up messages stored while
        // the screen was paused.
        ChatListDM.setCurrentChatUserId(userId);
        // Registered under this class; onPause unregisters by the same class, so each resume and
        // pause pair up.
        AppStateManager.getInstance().register(ChatPresenter.class, "chat", false, chatListener);
        loadLatest(false);
    }

    /**
     * Messages pushed while the chat is on screen are stored before this hears of them; a recall
     * changes a message already shown.
     */
    private final EventListener chatListener = new EventListener() {
        @Override
        public void onEvent(String event, List data) {
            // The view gets setToolbarState(false, false) either way. loadLatest sends it when
            // rows were added, and this line sends it when none were, so a message changed in
            // place is still redrawn.
            int shown = messages.size();
            loadLatest(false);
            if (messages.size() == shown) {
                view.setToolbarState(false, false);
            }
        }

        @Override
        public void onStatus(int status) {
        }
    };

    public void registerResume(boolean first) {
        // The first resume skips the profile request; later resumes fetch it again.
        if (!first) {
            loadUser();
        }
    }

    public void resume() {
        onResumeData();
    }

    public void onPause() {
        // 0 clears the on-screen peer set in onResumeData.
        ChatListDM.setCurrentChatUserId(0);
        AppStateManager.getInstance().unregister(ChatPresenter.class);
    }

    public void pause() {
        onPause();
    }

    public void release() {
        // This unregisters the listener before calling onDestroy.
        onPause();
        onDestroy();
    }

    public void destroy() {
        release();
    }

    public void resetState(boolean keepMessages) {
        // With keepMessages true only noMore is reset, so the next loadMore queries the store
        // again.
        if (!keepMessages) {
            messages.clear();
        }
        noMore = false;
    }

    /**
     * The newest page of the conversation from the store.
     */
    public void loadInitial() {
        messages.clear();
        noMore = false;
        // MAX_VALUE bounds set no upper limit, so this reads the newest PAGE_SIZE messages,
        // reversed to oldest first.
        messages.addAll(queryPage(Long.MAX_VALUE, Long.MAX_VALUE));
        markRead();
        // The second argument is true here, where the list was rebuilt; loadLatest passes false
        // when it only appends.
        view.setToolbarState(false, true);
    }

    /**
     * The page older than the oldest message shown.
     */
    public void loadMore() {
        // Disabled loading and used-up history end the same way, with the view's loading state
        // finished.
        if (!loadEnabled || noMore) {
            view.showNoMore();
            view.requestDataFinish();
            return;
        }
        // The oldest shown message is the cursor. An empty list gives MAX_VALUE, which reads the
        // newest page.
        long before = messages.isEmpty() ? Long.MAX_VALUE : messages.get(0).getCreated_at();
        // A first message without a local id gets MAX_VALUE here, so only its time bounds the
        // page.
        long beforeLocalId = messages.isEmpty() || messages.get(0).getLocalId() == null ? Long.MAX_VALUE : messages.get(0).getLocalId();
        List<ChatMsgDM> page = queryPage(before, beforeLocalId);
        if (page.isEmpty()) {
            noMore = true;
            view.showNoMore();
        } else {
            // Older messages go in front. The view gets 0 and the page size, e.g. 0 and 20 for a
            // full page.
            messages.addAll(0, page);
            view.updateLoadingRange(0, page.size());
        }
        // This is reached on both branches, so the view's loading state always ends.
        view.requestDataFinish();
    }

    /**
     * Adds the stored messages newer than the newest one shown.
     */
    public void loadLatest(boolean first) {
        // An empty list has no newest local id to query after, so it falls back to a full reload.
        if (first || messages.isEmpty()) {
            loadInitial();
            return;
        }
        // This takes only the messages whose local id is above that of the newest shown message,
        // in ascending local-id order, and appends them.
        List<ChatMsgDM> newer = ChatMsgDMDaoQuery.newer(userId, messages.get(messages.size() - 1).getLocalId());
        messages.addAll(newer);
        // Read marking and the view update happen only when rows were added.
        if (!newer.isEmpty()) {
            markRead();
            view.setToolbarState(false, false);
            view.setTopVisible(true);
        }
    }

    private List<ChatMsgDM> queryPage(long before, long beforeLocalId) {
        List<ChatMsgDM> page = ChatMsgDMDaoQuery.older(userId, before, beforeLocalId, PAGE_SIZE);
        // The store answers newest first. Reversing keeps the list oldest first, e.g. rows at
        // times 30, 20, 10 become 10, 20, 30.
        Collections.reverse(page);
        if (page.size() < PAGE_SIZE) {
            noMore = true;
        }
        return page;
    }

    private void markRead() {
        // This points at the last index, e.g. 19 after a first page of 20; an empty list gives -1.
        lastReadPosition = messages.size() - 1;
        if (chatListDM != null) {
            chatListDM.resetUnReadCount();
            // the back arrow's badge counts the unread of all conversations, this one now read
            EventBus.getDefault().post(10);
        }
    }

    public void loadUser() {
        // No request is made for a peer id of 0 or below, e.g. before setUserForm or setChatType.
        if (userId <= 0) {
            return;
        }
        ApiProvider.getMainApi().fetchUserById(String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (result != null && result.isSuccess()) {
                    user = result;
                    ChatListDM.showName(result);
                    view.showUserInfo(result);
                }
            }
        });
    }

    public void loadAbilities(final boolean click) {
        ApiProvider.getMainApi().fetchAbilities(userId, "dialog", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP result) {
                // The stored copy backs getDialogButton whatever click is. Only a click, from
                // onTipClick or openConversation(true), also hands it to the view.
                if (handleProtocolResult(result, click) && result.isSuccess()) {
                    abilities = result;
                    if (click) {
                        view.showAbilities(result, true);
                    }
                }
            }
        });
    }

    private void loadQuickReplyConfig() {
        // The peer id is sent as text. On success the config is kept for getConfig and the view is
        // told.
        ChatApiImpl.getInstance().loadQuickReplies(String.valueOf(userId), new RequestDataCallback<QuickReplyListP>(this) {
            @Override
            public void dataCallback(QuickReplyListP result) {
                if (result != null && result.isSuccess()) {
                    config = result.getConfig();
                    view.getQuickRepliesSuccess();
                }
            }
        });
    }

    // ---- messages

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public List<ChatMsgDM> getMessageList() {
        return messages;
    }

    public List<ChatMsgDM> getChatMsgList() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        // Out-of-range positions give null instead of throwing, so callers only check for null.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public ChatMsgDM getMessageAt(int position) {
        return getMessage(position);
    }

    public ChatMsgDM getChatMsg(int position) {
        return getMessage(position);
    }

    public int getMessageCount() {
        // Counts the input-state row: 1 while inputStateMsg is set, else 0. getInputStateCount,
        // getLoadedOffset and getExtraItemCount all return this.
        return inputStateMsg == null ? 0 : 1;
    }

    public ChatMsgDM getInputStateMsg() {
        return inputStateMsg;
    }

    public ChatMsgDM getInputStateChatMsg() {
        return inputStateMsg;
    }

    public int getInputStateCount() {
        return getMessageCount();
    }

    public int getLoadedOffset() {
        return getMessageCount();
    }

    public int getExtraItemCount() {
        return getMessageCount();
    }

    public int getLastReadPosition() {
        return lastReadPosition;
    }

    /**
     * A time row shows above the first message and above one more than five minutes after the
     * message before it.
     */
    public boolean needShowTime(int position) {
        // Position 0, and any lower value, always gets a time row.
        if (position <= 0) {
            return true;
        }
        ChatMsgDM current = getMessage(position);
        ChatMsgDM previous = getMessage(position - 1);
        if (current == null || previous == null) {
            return false;
        }
        // Both times are brought to milliseconds, e.g. stored seconds 1000 and 1400 become 1000000
        // and 1400000; 400000 is over 300000, so the row shows.
        return toMillis(current.getCreated_at()) - toMillis(previous.getCreated_at()) > 5 * 60 * 1000;
    }

    public boolean isShowTime(int position) {
        return needShowTime(position);
    }

    private static long toMillis(long time) {
        // Values below 100000000000 are read as seconds and multiplied by 1000; larger ones are
        // taken as milliseconds already, so both stored forms compare.
        return time < 100000000000L ? time * 1000 : time;
    }

    /**
     * Images of the conversation around the given time, for the image viewer.
     */
    public List<ChatMsgDM> getImageMessages(long createdAt) {
        // Two store reads of up to 50 image messages each. The read at createdAt with false is
        // reversed and put first; the read from createdAt + 1 with true is appended after it.
        List<ChatMsgDM> list = new ArrayList<>(ChatMsgDM.getMsgsByType(userId, ChatMsgDM.TYPE_IMAGE, createdAt, 50, false));
        Collections.reverse(list);
        list.addAll(ChatMsgDM.getMsgsByType(userId, ChatMsgDM.TYPE_IMAGE, createdAt + 1, 50, true));
        return list;
    }

    public List<ChatMsgDM> getImageMessages() {
        List<ChatMsgDM> list = new ArrayList<>();
        // Only loaded messages are included, private images too, in list order.
        for (ChatMsgDM msg : messages) {
            if (msg.isImage() || msg.isPrivateImage()) {
                list.add(msg);
            }
        }
        return list;
    }

    public void markPlayed(int position) {
        ChatMsgDM msg = getMessage(position);
        // Status 10 is written once; a message already at 10 is not stored again.
        if (msg != null && msg.getStatus() != 10) {
            msg.setStatus(10);
            msg.update();
        }
    }

    public void updateChatMsg(int position) {
        markPlayed(position);
    }

    public void updateMessage(int position) {
        ChatMsgDM msg = getMessage(position);
        if (msg != null) {
            msg.update();
        }
    }

    // ---- sending

    private ChatMsgDM newMessage(String contentType, String content) {
        ChatMsgDM msg = new ChatMsgDM();
        // The peer id is the group id, the key the store queries by.
        msg.setGroupId(userId);
        msg.setSender_id(getSelfId());
        msg.setSender(getSelfUser());
        if (user != null) {
            msg.setReceiver(user);
        } else {
            User receiver = new User();
            receiver.setId(userId);
            msg.setReceiver(receiver);
        }
        msg.setContent_type(contentType);
        msg.setContent(content);
        msg.setStatus(0);
        // Creation time in seconds, the unit toMillis expects for small values; on success the
        // server's time replaces it.
        msg.setCreated_at(System.currentTimeMillis() / 1000);
        return msg;
    }

    /**
     * Stores the message as sending, shows it, posts it and stores the result.
     */
    public void send(final ChatMsgDM msg) {
        // The message is stored first, so its row shows before the request answers, even if the
        // request fails.
        store(msg);
        post(msg);
    }

    private void store(ChatMsgDM msg) {
        msg.create();
        messages.add(msg);
        ChatListDM.saveMessage(msg, user, false);
        // reset true redraws the list with the new row.
        view.setToolbarState(false, true);
        sendTime = System.currentTimeMillis();
    }

    /**
     * Shows an image or voice message at once from its local file, uploads the file off the main
     * thread, and posts the message with the file's address; a failed upload fails the message.
     */
    private void sendMedia(final ChatMsgDM msg, final String path, final Map<String, Object> content, final String... urlKeys) {
        store(msg);
        // The upload runs on the light pool, off the main thread. The result is handed to the main
        // executor because the view and the message are touched there.
        ExecutorFacade.getInstance().getLightPool().execute(new Runnable() {
            @Override
            public void run() {
                final String url = ApiProvider.getRoomApi().uploadFile(path, "chat");
                ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null URL means the upload failed. The message is stored as
                        // -1 and its row scrolled to, and it is never posted.
                        if (TextUtils.isEmpty(url)) {
                            msg.setStatus(-1);
                            msg.update();
                            ChatListDM.saveMessage(msg, user, false);
                            view.scrollToPosition(messages.indexOf(msg));
                            return;
                        }
                        // The same URL goes under each given key, e.g. an image gets it as
                        // file_oss_url, preview_url and big_url.
                        for (String key : urlKeys) {
                            content.put(key, url);
                        }
                        // For audio this overwrites audio_url, which held the local path; an image
                        // keeps local_url beside the new URLs.
                        msg.setContent(JsonUtil.toJSONString(content));
                        msg.update();
                        post(msg);
                    }
                });
            }
        });
    }

    private void post(final ChatMsgDM msg) {
        ChatApiImpl.getInstance().sendChatMessage(msg, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                if (result != null && result.isSuccess()) {
                    // The server's id, and its creation time when positive, replace the local
                    // ones.
                    msg.setId(result.getId());
                    msg.setStatus(1);
                    if (result.getCreated_at() > 0) {
                        msg.setCreated_at(result.getCreated_at());
                    }
                } else {
                    msg.setStatus(-1);
                    // A failed message's row is scrolled to, and the server's reason is shown when
                    // it has one.
                    view.scrollToPosition(messages.indexOf(msg));
                    if (result != null && !TextUtils.isEmpty(result.getError_reason())) {
                        view.showTips(result.getError_reason());
                    }
                }
                // Both outcomes are stored and the row refreshed at its current index. indexOf is
                // used because loadMore may have shifted the row since sending.
                msg.update();
                ChatListDM.saveMessage(msg, user, false);
                view.showUnreadCount(messages.indexOf(msg));
            }
        });
    }

    public void sendText(String text) {
        // Empty or whitespace-only text sends nothing.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(newMessage("text/normal", text));
    }

    public void sendQuickText(String text, String from) {
        // Unlike sendText, whitespace-only quick text is still sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatMsgDM msg = newMessage("text/normal", text);
        msg.setFrom(from);
        send(msg);
    }

    public void sendFastText(String text, String from) {
        sendQuickText(text, from);
    }

    public void sendAudio(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Map<String, Object> audio = new HashMap<>();
        audio.put("audio_url", path);
        // Milliseconds become whole seconds, at least 1: 2500 gives 2, and 400 gives 1.
        audio.put("duration", (int) Math.max(1, duration / 1000));
        sendMedia(newMessage("audio/normal", JsonUtil.toJSONString(audio)), path, audio, "file_oss_url", "audio_url");
    }

    public void sendQuickReply(QuickReply reply) {
        if (reply == null) {
            return;
        }
        // A recorded quick reply already has a file URL, so it is posted directly, with no upload.
        if (reply.isAudio()) {
            Map<String, Object> audio = new HashMap<>();
            audio.put("file_oss_url", reply.getFile_url());
            audio.put("audio_url", reply.getFile_url());
            audio.put("duration", reply.getDuration());
            audio.put("quick_reply_id", reply.getId());
            ChatMsgDM msg = newMessage("audio/normal", JsonUtil.toJSONString(audio));
            msg.setFrom("quick_reply");
            send(msg);
        } else {
            sendQuickText(reply.getContent(), "quick_reply");
        }
    }

    public void sendImage(String path, String size) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Map<String, Object> image = new HashMap<>();
        image.put("local_url", path);
        image.put("size", size);
        sendMedia(newMessage("image/normal", JsonUtil.toJSONString(image)), path, image, "file_oss_url", "preview_url", "big_url");
    }

    public void sendImageMessage(String path, String size) {
        sendImage(path, size);
    }

    public void sendImages(List<LocalMedia> medias) {
        if (medias == null) {
            return;
        }
        for (LocalMedia media : medias) {
            // The compressed file is used when the picker made one. Each image becomes its own
            // message, with an empty size.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            sendImage(path, "");
        }
    }

    public void sendEmoticon(EmoticonImage image) {
        if (image == null) {
            return;
        }
        // An emoticon goes as a text message carrying its content string.
        send(newMessage("text/normal", image.getContent()));
    }

    /**
     * 16 is a dice game, any other value the finger game.
     */
    public void sendGame(int type) {
        Map<String, Object> game = new HashMap<>();
        game.put("type", type);
        // E.g. 16 sends game/dice with {"type":16}, while 3 sends game/finger with {"type":3}.
        send(newMessage(type == 16 ? "game/dice" : "game/finger", JsonUtil.toJSONString(game)));
    }

    public void resend(int position) {
        ChatMsgDM msg = getMessage(position);
        // Only a message reported as send-failed is resent.
        if (msg == null || !msg.isSendFailed()) {
            return;
        }
        // The failed copy leaves both the list and the store. With its local id cleared it is
        // stored again as a new row at the end and marked as a resend.
        messages.remove(position);
        msg.delete();
        msg.setLocalId(null);
        msg.setRe_send(true);
        send(msg);
    }

    public void resendChatMsg(int position) {
        resend(position);
    }

    public void updateSendTime(long time) {
        sendTime = time;
    }

    // ---- input state

    public void beginRecording(String type) {
        startInputting(type);
    }

    public void resetInput(String type) {
        stopInputting(type);
    }

    public void setState(String type) {
        startInputting(type);
    }

    public void clearState(String type) {
        stopInputting(type);
    }

    public void startInputting(String type) {
        // Each start is reported, even for a type already started.
        inputStates.put(type, true);
        reportInput("start", type);
    }

    public void stopInputting(String type) {
        if (inputStates.remove(type) != null) {
            reportInput("stop", type);
        }
    }

    public void notifyInputting() {
        startInputting("text");
    }

    public void updateInputState() {
        // Limits typing reports to one per 5 seconds: with inputTime at 1000, a call at 4000 sends
        // nothing, and a call at 6500 reports a start and moves inputTime to 6500.
        if (System.currentTimeMillis() - inputTime > 5000) {
            updateInputTime(System.currentTimeMillis());
            notifyInputting();
        }
    }

    public void updateInputTime(long time) {
        inputTime = time;
    }

    private void reportInput(String status, String type) {
        // Nothing is reported without a peer id. No callback is passed, so the answer is not read.
        if (userId <= 0) {
            return;
        }
        ChatApiImpl.getInstance().reportInput(userId, status, type, null);
    }

    // ---- user actions

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // In both branches the local follow flag changes only after a successful answer, and the
        // profile is then redrawn.
        if (user.isFollowing()) {
            ApiProvider.getMainApi().unfollowById(userId, new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol result) {
                    if (handleProtocolResult(result, true) && result.isSuccess()) {
                        user.setFollowing(false);
                        view.showUserInfo(user);
                    }
                }
            });
        } else {
            ApiProvider.getMainApi().fetchBaseByCode(userId, new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol result) {
                    if (handleProtocolResult(result, true) && result.isSuccess()) {
                        user.setFollowing(true);
                        view.showUserInfo(user);
                    }
                }
            });
        }
    }

    public void blockUser() {
        // blockUser and toggleBlack send the same request. On success the local blocked flag flips
        // and the server's message is shown.
        ApiProvider.getMainApi().fetchBaseByKey(String.valueOf(userId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (handleProtocolResult(result, true) && result.isSuccess()) {
                    if (user != null) {
                        user.setBlacking(!user.isBlacking());
                        view.showUserInfo(user);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void toggleBlack() {
        blockUser();
    }

    public void setTopChat(ChatListDM chatList) {
        if (chatList == null) {
            return;
        }
        // This toggles: status 1 gives setToTop(false), and any other status gives setToTop(true).
        chatList.setToTop(chatList.getStatus() != 1);
    }

    public void setTop(ChatListDM chatList) {
        setTopChat(chatList);
    }

    /**
     * 1 hides the peer's feeds from this user, 0 shows them again.
     */
    public void setFeedForbidden(int status) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        pairs.add(new NameValuePair("status", String.valueOf(status)));
        // This goes straight through HTTPCaller with user_id and status; only a non-empty reason
        // is shown.
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(BaseConst.API.API_FEEDS_FORBIDDEN), pairs,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (handleProtocolResult(result, true) && !TextUtils.isEmpty(result.getError_reason())) {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    public void handleClickUrl(String url) {
        openUrl(url);
    }

    public void openActivityUrl(String url) {
        openUrl(url);
    }

    public void openUserProfile(int position) {
        ChatMsgDM msg = getMessage(position);
        if (msg != null) {
            // This opens the profile of the message's sender, which is this user for an own
            // message.
            getRouter().openUserDetail(msg.getSender_id());
        }
    }

    public void onAvatarClick(int position) {
        openUserProfile(position);
    }

    public void openGifts() {
        view.showGiftUser(user);
    }

    public void showGiftDialog() {
        openGifts();
    }

    public void onTipClick() {
        // click true makes the abilities show in the view when they arrive.
        loadAbilities(true);
    }

    public void onContentClick(View itemView, int position) {
        view.showItemMenu(itemView, position);
    }

    public void onItemClick(View itemView, int position) {
        onContentClick(itemView, position);
    }

    /**
     * Actions of a message's long-press menu: copy, recall, report, quick reply.
     */
    public void onMenuAction(String tag, ChatMsgDM msg) {
        if ("copy".equals(tag)) {
            // Copies the message's text content to the clipboard under the label "chat".
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeData.getInstance().getContext()
                    .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("chat", msg.getTextContent()));
        } else if ("recall".equals(tag)) {
            recall(msg);
        } else if ("report".equals(tag)) {
            report(msg);
        } else if ("set_quick_reply_audio".equals(tag)) {
            // Only asks the view to redraw the message.
            view.updateMessage(msg);
        }
    }

    public void onPopupMenuClick(String tag, ChatMsgDM msg) {
        onMenuAction(tag, msg);
    }

    public void onMenuClick(String tag, ChatMsgDM msg) {
        onMenuAction(tag, msg);
    }

    public void openLink(String url) {
        openUrl(url);
    }

    public void openDynamic(String url) {
        openUrl(url);
    }

    private void recall(final ChatMsgDM msg) {
        // The chat is reloaded by id. Whatever content type and content the server now reports are
        // stored, and that row is refreshed.
        ChatApiImpl.getInstance().loadChat(msg.getId(), new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                if (!handleProtocolResult(result, true)) {
                    return;
                }
                // An answer without success shows its error reason and changes nothing.
                if (result.isSuccess()) {
                    msg.setContent_type(result.getContent_type());
                    msg.setContent(result.getContent());
                    msg.update();
                    ChatListDM.saveMessage(msg, user, false);
                    view.showUnreadCount(messages.indexOf(msg));
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    private void report(ChatMsgDM msg) {
        ChatApiImpl.getInstance().submitChatReport(msg.getId(), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (handleProtocolResult(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void updateQuickReplyRemark(String messageId, int duration, String audioUrl, String remark) {
        ChatApiImpl.getInstance().submitFeedback(messageId, String.valueOf(duration), audioUrl, remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (handleProtocolResult(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    // ---- dialog buttons (video / audio call)

    public DialogButton getDialogButton(String type) {
        // With no abilities, or no dialog list in them, there is no button. Otherwise the first
        // button of a matching type wins.
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    public DialogButton findDialogButton(String type) {
        return getDialogButton(type);
    }

    public void showButtonTip(DialogButton button, boolean show) {
        if (button != null && show && !TextUtils.isEmpty(button.getTip_popup())) {
            view.showTips(button.getTip_popup());
        }
    }

    public void updateDialogButton(DialogButton button, boolean show) {
        showButtonTip(button, show);
    }

    public void call(String type) {
        DialogButton button = getDialogButton(type);
        // A locked button shows its popup tip and places no call.
        if (button != null && button.isIs_lock()) {
            showButtonTip(button, true);
            return;
        }
        // The router places the call only once the peer has loaded.
        if (user != null) {
            getRouter().call(user, type);
        }
    }

    public void startVideoCall() {
        call("video");
    }

    public void requestAction(int type) {
        sendGame(type);
    }

    public void openConversation(boolean show) {
        loadAbilities(show);
    }

    // ---- red packets

    public void grabRedPacket(RedPacket packet, final int position) {
        // The packet id is sent as text.
        ApiProvider.getRoomApi().grabRedPacket(String.valueOf(packet.getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket result) {
                if (handleProtocolResult(result, true) && result.isSuccess()) {
                    // The message keeps the grabbed packet, so its row shows the new state.
                    ChatMsgDM msg = getMessage(position);
                    if (msg != null && msg.getRedPacket() != null) {
                        msg.setContent(JsonUtil.toJSONString(result));
                        msg.update();
                        // showUnreadCount is how the row at this position is redrawn;
                        // DialogViewAdapter passes it to onItemChanged.
                        view.showUnreadCount(position);
                    }
                    view.showRedPacket(result, position);
                }
            }
        });
    }

    public void receiveRedPacket(RedPacket packet, int position) {
        grabRedPacket(packet, position);
    }

    public void openPendingRedPacket(final int position) {
        ChatMsgDM msg = getMessage(position);
        // Nothing is sent for a missing message or one without a red packet.
        if (msg == null || msg.getRedPacket() == null) {
            return;
        }
        ApiProvider.getRoomApi().openRedPacket(String.valueOf(msg.getRedPacket().getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket result) {
                if (handleProtocolResult(result, true) && result.isSuccess()) {
                    view.showRedPacket(result, position);
                }
            }
        });
    }

    public void requestRedPacket(int position) {
        openPendingRedPacket(position);
    }

    /**
     * Presents the chat dialog screen as a ChatView.
     */
    private static class DialogViewAdapter implements ChatView {
        private final chatui.ChatView dialogView;

        DialogViewAdapter(chatui.ChatView dialogView) {
            this.dialogView = dialogView;
        }

        @Override
        public void showToast(String message) {
            dialogView.showToast(message);
        }

        @Override
        public void requestDataFinish() {
            dialogView.requestDataFinish();
        }

        @Override
        public void getQuickRepliesSuccess() {
        }

        @Override
        public void scrollToPosition(int position) {
            // The dialog has no per-position scroll. Scroll, add, update and refresh requests all
            // become onDataChanged(false).
            dialogView.onDataChanged(false);
        }

        @Override
        public void addMessage(ChatMsgDM chatMsgDM) {
            dialogView.onDataChanged(false);
        }

        @Override
        public void updateMessage(ChatMsgDM newItem) {
            dialogView.onDataChanged(false);
        }

        @Override
        public void showTips(String error_reason) {
            dialogView.showToast(error_reason);
        }

        @Override
        public void hideKeyboard() {
        }

        @Override
        public void setInputEnabled(boolean enable) {
        }

        @Override
        public void refreshMessages() {
            dialogView.onDataChanged(false);
        }

        @Override
        public void setMessageCount(int count) {
            // Only a count of zero reaches the dialog, as onEmptyData.
            if (count == 0) {
                dialogView.onEmptyData();
            }
        }

        @Override
        public void showUserInfo(User mUser) {
            dialogView.showTitle(mUser);
            dialogView.showUserInfo(mUser);
        }

        @Override
        public void setTopVisible(boolean visible) {
        }

        @Override
        public void updateLoadingRange(int sizeStart, int sizeEnd) {
            // The range is passed on as inserted, then onDataChanged is called with true.
            dialogView.onItemRangeInserted(sizeStart, sizeEnd);
            dialogView.onDataChanged(true);
        }

        @Override
        public void clearInput() {
            dialogView.clearInput();
        }

        @Override
        public void showNoMore() {
            // The end of history is passed on as a finished request.
            dialogView.requestDataFinish();
        }

        @Override
        public void showUnreadCount(int unread) {
            dialogView.onItemChanged(unread);
        }

        @Override
        public void setToolbarState(boolean state, boolean reset) {
            // Only reset is passed on. state is dropped, and the second argument is always false.
            dialogView.loadMessages(reset, false);
        }

        @Override
        public void setRecording(boolean record) {
        }

        @Override
        public void showLoveTree(LoveTree treeInfo) {
            dialogView.showLoveFlowerDialog(treeInfo);
        }

        @Override
        public void showAbilities(AbilitiesP abilities, boolean isAudioUser) {
            dialogView.onAbilities(abilities, isAudioUser);
        }

        @Override
        public void showBadge(int noticeCount) {
        }

        @Override
        public void showInteraction(InterAction interAction) {
        }

        @Override
        public void showGiftUser(User mGiftReceiveUser) {
        }

        @Override
        public void showChatInfo(Chat chat) {
            dialogView.onChatConfig(chat);
        }

        @Override
        public void showRedPacket(RedPacket result, int position) {
            dialogView.onRedPacketClick(result, position);
        }

        @Override
        public void updateRedPacketProgress(RedPacketProgress redPacketProgress) {
            dialogView.onRedPacketProgress(redPacketProgress);
        }

        @Override
        public void showItemMenu(View view, int position) {
            dialogView.onMessageClick(view, position);
        }
    }

    private static class ChatMsgDMDaoQuery {

        /**
         * Gives the messages strictly before the cursor (created_at, local id), newest first, at
         * most limit. E.g. cursor (100, 7) takes every row before time 100 and the rows at time
         * 100 with a local id below 7.
         */
        static List<ChatMsgDM> older(int userId, long before, long beforeLocalId, int limit) {
            QueryBuilder<ChatMsgDM> qb = builder(userId);
            if (qb == null) {
                return new ArrayList<>();
            }
            qb.whereOr(ChatMsgDMDao.Properties.Created_at.lt(before),
                    qb.and(ChatMsgDMDao.Properties.Created_at.eq(before), ChatMsgDMDao.Properties.LocalId.lt(beforeLocalId)));
            // Ordering by time and then by local id matches the cursor's two keys, so successive
            // pages neither skip nor repeat rows that share a timestamp.
            qb.orderDesc(ChatMsgDMDao.Properties.Created_at, ChatMsgDMDao.Properties.LocalId);
            qb.limit(limit);
            return list(qb);
        }

        static List<ChatMsgDM> newer(int userId, long afterLocalId) {
            QueryBuilder<ChatMsgDM> qb = builder(userId);
            if (qb == null) {
                return new ArrayList<>();
            }
            // Newer is judged by local id alone, with no limit, oldest first.
            qb.where(ChatMsgDMDao.Properties.LocalId.gt(afterLocalId));
            qb.orderAsc(ChatMsgDMDao.Properties.LocalId);
            return list(qb);
        }

        private static QueryBuilder<ChatMsgDM> builder(int userId) {
            // With a closed database the callers get an empty list.
            if (!DaoManager.instance().isOpened()) {
                return null;
            }
            QueryBuilder<ChatMsgDM> qb = DaoManager.instance().getDaoSession().getChatMsgDMDao().queryBuilder();
            // Both userId and -userId count as this conversation's group.
            qb.where(ChatMsgDMDao.Properties.Group_id.in(userId, -userId));
            return qb;
        }

        private static List<ChatMsgDM> list(QueryBuilder<ChatMsgDM> qb) {
            // A query error is logged under "greendao" and gives an empty list, which queryPage
            // and loadMore take as the end of history.
            try {
                return qb.list();
            } catch (Exception e) {
                MLog.e("greendao", e.getMessage());
            }
            return new ArrayList<>();
        }
    }
}
