/*
 * Keeps a family group chat's message list in chats and redraws a ChatScreen after each change.
 * start registers a listener for pushed family messages, loads the history and fetches the user's
 * own member record; stop unregisters it and resets the shared current-family id, so the two must
 * be paired. Sent messages are added to the list at once with status 0, then replaced by the
 * server's reply or marked -1. Image and voice files are uploaded on a background pool first, and
 * the result is handed back to the main executor before chats or the view are touched.
 */
package config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiProvider;
import app.api.FamilyApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.executor.ExecutorFacade;
import event.AppStateManager;
import event.EventListener;

/**
 * The family chat: the family's messages (those sent by others arrive over the push stream), the
 * user as a member of it, sending, resending and recalling.
 */
public class FamilyRuntimeConfig extends BaseProtocolPresenter {

    /** Messages more than five minutes apart (times in seconds) show their time. */
    public static final long TIME_GAP = 5 * 60;

    /**
     * Callbacks into the screen: redraw the message list, put a mention string into the input, and
     * open the gift panel for a user id.
     */
    public interface ChatScreen extends BaseView {
        void refreshList();

        void mention(String text);

        void showGiftPanel(int userId);
    }

    public ChatScreen view;
    public Family family;
    public FamilyApi familyApi;
    /**
     * Messages in display order; a locally created message stays here with no id until its send
     * reply replaces it.
     */
    public List<Chat> chats = new ArrayList<>();
    /**
     * Set by start's member lookup; stays null until that lookup succeeds.
     */
    public User selfMember;

    /**
     * Merges pushed messages. Non-Chat items and messages of another family are skipped, and a
     * message whose id is already listed replaces that entry. A new message is appended only when
     * someone else sent it, because the user's own messages are already listed through newChat and
     * are replaced by send's reply.
     */
    public EventListener chatListener = new EventListener() {
        @Override
        public void onEvent(String event, List data) {
            for (Object item : data) {
                if (!(item instanceof Chat) || ((Chat) item).getFamily_id() != getFamilyId()) {
                    continue;
                }
                Chat chat = (Chat) item;
                int index = indexOf(chat.getId());
                if (index >= 0) {
                    // For example, an updated copy of the message already held at index 3
                    // overwrites index 3 in place, keeping the order.
                    chats.set(index, chat);
                } else if (!isCurrentUser(chat.getSender().getId())) {
                    chats.add(chat);
                }
            }
            // The list is redrawn even when every pushed item was skipped.
            view.refreshList();
        }

        @Override
        public void onStatus(int status) {
        }
    };

    public FamilyRuntimeConfig(ChatScreen view, Family family) {
        this.view = view;
        this.family = family;
        this.familyApi = ApiProvider.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void start() {
        // Publishes the open family id in a static field of the app.family class of the same name;
        // stop sets it back to -1.
        app.family.FamilyRuntimeConfig.currentFamilyId = getFamilyId();
        // Registered under this class as the key, which is the same key stop uses to unregister.
        AppStateManager.getInstance().register(FamilyRuntimeConfig.class, "family_chats", false, chatListener);
        loadMessages();
        // Looks up the user's own member record in this family; the result is kept only when the
        // reply succeeds.
        familyApi.getUserInfo(getFamilyId(), RuntimeData.getInstance().getUserId(), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess()) {
                    selfMember = obj;
                }
            }
        });
    }

    public void loadMessages() {
        familyApi.fetchFamilyChatMessages(String.valueOf(getFamilyId()), "", new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess() && obj.getFamily_chats() != null) {
                    // Messages that were already listed when the history arrived are kept. The
                    // server list replaces chats, and each earlier entry whose id it lacks is
                    // appended after it. For example, earlier [B(7), unsent] with server [A(5),
                    // B(7)] gives [A, B, unsent]. Unsent entries have a null id, which indexOf
                    // never matches, so they are always kept.
                    List<Chat> early = new ArrayList<>(chats);
                    chats.clear();
                    chats.addAll(obj.getFamily_chats());
                    for (Chat chat : early) {
                        if (indexOf(chat.getId()) < 0) {
                            chats.add(chat);
                        }
                    }
                    view.refreshList();
                }
            }
        });
    }

    public void stop() {
        AppStateManager.getInstance().unregister(FamilyRuntimeConfig.class);
        app.family.FamilyRuntimeConfig.currentFamilyId = -1;
    }

    public List<Chat> getChatList() {
        return chats;
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public Chat getChat(int position) {
        if (position < 0 || position >= chats.size()) {
            return null;
        }
        return chats.get(position);
    }

    private int indexOf(String chatId) {
        for (int i = 0; i < chats.size(); i++) {
            // A null id matches nothing, so unsent local messages are never found by id.
            if (chatId != null && chatId.equals(chats.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position must be below the list size. The first message always shows its time, and a later
     * one does when the gap to the previous message exceeds TIME_GAP seconds: created_at 100 then
     * 401 gives 301 and shows, while 100 then 400 does not.
     */
    public boolean isShowTime(int position) {
        if (position <= 0) {
            return true;
        }
        return getChat(position).getCreated_at() - getChat(position - 1).getCreated_at() > TIME_GAP;
    }

    public int getFamilyId() {
        return family.getId();
    }

    public User getSelfMember() {
        return selfMember;
    }

    public User getCurrentUser() {
        return getUser2();
    }

    public boolean isCurrentUser(int userId) {
        // The id is compared as a decimal string, so user 15 matches a runtime id of "15".
        return String.valueOf(userId).equals(RuntimeData.getInstance().getUserId());
    }

    public void sendText(String text) {
        // Empty or whitespace-only text is not sent and adds nothing to the list.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        JSONObject content = new JSONObject();
        content.put("content", text);
        send(newChat("text/normal", content));
    }

    /**
     * Builds a local message stamped with the current time in seconds, then appends it and redraws
     * before any network call, so it shows at once. It has no id until the server's reply replaces
     * it.
     */
    private Chat newChat(String contentType, JSONObject content) {
        Chat chat = new Chat();
        chat.setFamily_id(getFamilyId());
        chat.setContent_type(contentType);
        chat.setContent(content.toJSONString());
        chat.setSender(getCurrentUser());
        chat.setCreated_at(System.currentTimeMillis() / 1000);
        chats.add(chat);
        view.refreshList();
        return chat;
    }

    public void sendImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JSONObject image = new JSONObject();
        image.put("local_url", path);
        image.put("size", "");
        sendMedia(newChat("image/normal", image), path, image, "file_oss_url", "preview_url", "big_url");
    }

    public void sendAudio(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JSONObject audio = new JSONObject();
        audio.put("audio_url", path);
        // The duration arrives in milliseconds and is stored as whole seconds, at least 1: 2500 ms
        // gives 2 and 400 ms gives 1.
        audio.put("duration", (int) Math.max(1, duration / 1000));
        sendMedia(newChat("audio/normal", audio), path, audio, "file_oss_url", "audio_url");
    }

    /**
     * Shows the image or voice message at once from its local file, uploads the file off the main
     * thread and sends the message with the file's address; a failed upload fails the message.
     */
    private void sendMedia(final Chat chat, final String path, final JSONObject content, final String... urlKeys) {
        // Status 0 marks a message as pending, and -1 marks it as failed, which resendMessage can
        // retry.
        chat.setStatus(0);
        ExecutorFacade.getInstance().getLightPool().execute(new Runnable() {
            @Override
            public void run() {
                // uploadFile returns the address directly on this pool thread; an empty result is
                // taken as a failed upload.
                final String url = ApiProvider.getRoomApi().uploadFile(path, "chat");
                ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            chat.setStatus(-1);
                            view.refreshList();
                            return;
                        }
                        // The same uploaded address is written under every given key, for images
                        // file_oss_url, preview_url and big_url.
                        for (String key : urlKeys) {
                            content.put(key, url);
                        }
                        // The content is re-serialized with the address, so a resend after a later
                        // send failure does not upload the file again.
                        chat.setContent(content.toJSONString());
                        send(chat);
                    }
                });
            }
        });
    }

    private void send(final Chat chat) {
        chat.setStatus(0);
        // Only family id, content type and content go to the server; the sender, time and status
        // stay on the local entry.
        Chat form = new Chat();
        form.setFamily_id(chat.getFamily_id());
        form.setContent_type(chat.getContent_type());
        form.setContent(chat.getContent());
        familyApi.sendFamilyChat(form, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat obj) {
                // The pending entry is found by reference at reply time; if it is no longer in the
                // list, the failure branch runs.
                int position = chats.indexOf(chat);
                if (handleProtocolResult(obj, false) && obj.isSuccess() && position >= 0) {
                    // When the returned id is already listed, the pending copy is removed so the
                    // message does not appear twice; otherwise the reply takes its place.
                    if (indexOf(obj.getId()) >= 0) {
                        chats.remove(position);
                    } else {
                        chats.set(position, obj);
                    }
                } else {
                    // A failed or rejected reply leaves the entry in place with status -1, and the
                    // server's reason is shown when there is one.
                    chat.setStatus(-1);
                    if (obj != null) {
                        view.showToast(obj.getError_reason());
                    }
                }
                view.refreshList();
            }
        });
    }

    /**
     * Sends a failed message again; an image or voice message whose file never got uploaded is
     * uploaded first.
     */
    public void resendMessage(int position) {
        Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        // An image or voice message with no uploaded address is uploaded again from its local
        // path, using its stored content; any other message is only sent again.
        if (chat.isImage() && TextUtils.isEmpty(chat.getImage().getFile_oss_url())) {
            sendMedia(chat, chat.getImage().getLocal_url(), JSONObject.parseObject(chat.getContent()), "file_oss_url", "preview_url", "big_url");
        } else if (chat.isAudio() && TextUtils.isEmpty(chat.getAudio().getFile_oss_url())) {
            sendMedia(chat, chat.getAudio().getAudio_url(), JSONObject.parseObject(chat.getContent()), "file_oss_url", "audio_url");
        } else {
            send(chat);
        }
    }

    public void sendJoinWelcome() {
        // Sends a fixed welcome text as an ordinary text message, through the same path as typed
        // text.
        sendText("欢迎新成员加入家族");
    }

    public void mentionUser(User user) {
        // Hands the screen "@" plus the nickname and a trailing space.
        view.mention("@" + user.getNickname() + " ");
    }

    public void showUserInfo(User user) {
        getRouter().openUserDetail(user.getId());
    }

    public void onItemClick(View view, int position) {
        Chat chat = getChat(position);
        // Only red-packet messages that carry red-packet data react to a tap.
        if (chat != null && chat.isRedPacket() && chat.getRedPacket() != null) {
            getRouter().sendRedPacket(chat.getRedPacket());
        }
    }

    public void showGiftPanel(int userId, String nickname, String avatarUrl) {
        view.showGiftPanel(userId);
    }

    /**
     * tag chooses the action: copy, report or recall; any other tag does nothing.
     */
    public void onMenuItemClick(String tag, final Chat chat, int position) {
        if ("copy".equals(tag)) {
            ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the message's text content to the clipboard under the label "chat".
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", chat.getContentObject().getContent()));
        } else if ("report".equals(tag)) {
            getRouter().openReport(chat.getSender().getId());
        } else if ("recall".equals(tag)) {
            // Asks the server about this family's message by id; a successful reply replaces the
            // entry in the list.
            familyApi.fetchFamilyChat(String.valueOf(getFamilyId()), chat.getId(), new RequestDataCallback<Chat>() {
                @Override
                public void dataCallback(Chat obj) {
                    // Looked up by reference when the reply arrives, since the list may have
                    // changed while the request was pending.
                    int index = chats.indexOf(chat);
                    if (handleProtocolResult(obj, false) && obj.isSuccess() && index >= 0) {
                        chats.set(index, obj);
                        view.refreshList();
                    } else if (obj != null) {
                        view.showToast(obj.getError_reason());
                    }
                }
            });
        }
    }
}
