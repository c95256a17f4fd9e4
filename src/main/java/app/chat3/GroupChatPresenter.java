/*
 * Keeps one group's message list: it fills the list from a fetch, merges messages pushed by the
 * app event stream, and sends, resends and recalls messages. start registers the push listener
 * before the fetch, so pushes that arrive during the request are kept and merged afterwards. A
 * sent message appears at once as a local Chat and is swapped for the server copy when the reply
 * arrives. chats is shared by the listener, the request callbacks and the adapter through
 * ChatHost, and the screen's refreshList follows each change. Calls are expected as start, then
 * stop.
 */
package app.chat3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiProvider;
import app.api.GroupChatApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import event.AppStateManager;
import event.EventListener;
import presenter.ChatHost;

/**
 * The group chat: the group's messages (those sent by others arrive over the push stream),
 * sending, resending and recalling (a manager recalls any message).
 */
public class GroupChatPresenter extends BaseProtocolPresenter implements ChatHost {

    /** Messages more than five minutes apart (times in seconds) show their time. */
    public static final long TIME_GAP = 5 * 60;

    /**
     * refreshList redraws after each list change; mention inserts the given text into the input.
     */
    public interface GroupChatScreen extends BaseView {
        void refreshList();

        void mention(String text);
    }

    public GroupChatScreen view;
    public GroupChat group;
    public GroupChatApi groupApi;
    /**
     * List order is display order; the adapter reads it by position through getChat.
     */
    public List<Chat> chats = new ArrayList<>();

    /**
     * Merges pushed chats into the list by id.
     */
    public EventListener chatListener = new EventListener() {
        @Override
        public void onEvent(String event, List data) {
            for (Object item : data) {
                // Skips non-Chat entries and chats from other groups.
                if (!(item instanceof Chat) || ((Chat) item).getGroup_id() != group.getId()) {
                    continue;
                }
                Chat chat = (Chat) item;
                int index = indexOf(chat.getId());
                // A known id is replaced in place, and unknown chats from others are appended. Own
                // chats with an unknown id are skipped, which leaves them to the reply handling in
                // send.
                if (index >= 0) {
                    chats.set(index, chat);
                } else if (chat.getSender() != null && !isSelf(chat.getSender().getId())) {
                    chats.add(chat);
                }
            }
            // Refreshes even when no item matched.
            view.refreshList();
        }

        @Override
        public void onStatus(int status) {
        }
    };

    public GroupChatPresenter(GroupChatScreen view, GroupChat group) {
        this.view = view;
        this.group = group;
        this.groupApi = ApiProvider.getChatApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void start() {
        // Registering before the fetch keeps events that arrive while the request is in flight.
        AppStateManager.getInstance().register(GroupChatPresenter.class, "group_chats", false, chatListener);
        groupApi.fetchGroupChatMessages(String.valueOf(group.getId()), "", new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess() && obj.getGroup_chats() != null) {
                    // The fetched list replaces chats, and earlier entries whose id is not in it
                    // are appended after. For example, a pushed A and an unsent local chat with a
                    // null id, followed by a fetch of X, Y, A, give X, Y, A, local.
                    List<Chat> early = new ArrayList<>(chats);
                    chats.clear();
                    chats.addAll(obj.getGroup_chats());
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
        // Unregisters by the class key used in start.
        AppStateManager.getInstance().unregister(GroupChatPresenter.class);
    }

    /**
     * Linear search by id. A null id never matches, so the method returns -1.
     */
    private int indexOf(String chatId) {
        for (int i = 0; i < chats.size(); i++) {
            if (chatId != null && chatId.equals(chats.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<Chat> getChats() {
        return chats;
    }

    @Override
    public Chat getChat(int position) {
        // Out-of-range positions give null instead of throwing, which the adapter's
        // getItemViewType handles.
        if (position < 0 || position >= chats.size()) {
            return null;
        }
        return chats.get(position);
    }

    @Override
    public boolean isShowTime(int position) {
        // The first row always shows its time. Times are in seconds: 1000 then 1301 differ by 301
        // and show the time, while 1000 then 1300 differ by exactly 300 and do not.
        if (position <= 0) {
            return true;
        }
        return getChat(position).getCreated_at() - getChat(position - 1).getCreated_at() > TIME_GAP;
    }

    @Override
    public User getCurrentUser() {
        return getUser2();
    }

    @Override
    public boolean isSelf(int userId) {
        // Compares the decimal string of the id with the stored current user id string.
        return String.valueOf(userId).equals(RuntimeData.getInstance().getUserId());
    }

    @Override
    public GroupChat getGroup() {
        return group;
    }

    public void sendText(String text) {
        // Empty and whitespace-only text is ignored.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        JSONObject content = new JSONObject();
        content.put("content", text);
        Chat chat = new Chat();
        chat.setGroup_id(group.getId());
        chat.setContent_type("text/normal");
        chat.setContent(content.toJSONString());
        chat.setSender(getCurrentUser());
        // Seconds, to match the server's created_at and TIME_GAP.
        chat.setCreated_at(System.currentTimeMillis() / 1000);
        // Shown at once, before the server replies.
        chats.add(chat);
        view.refreshList();
        send(chat);
    }

    private void send(final Chat chat) {
        // Status is 0 while the send is in flight and is set to -1 when the send fails.
        chat.setStatus(0);
        // The form copies only group, content type and content, so local fields such as sender and
        // time are not posted.
        Chat form = new Chat();
        form.setGroup_id(chat.getGroup_id());
        form.setContent_type(chat.getContent_type());
        form.setContent(chat.getContent());
        groupApi.sendChat(form, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat obj) {
                // Found again when the reply arrives, since the list may have changed in the
                // meantime.
                int position = chats.indexOf(chat);
                if (handleProtocolResult(obj, false) && obj.isSuccess() && position >= 0) {
                    // If the server copy already arrived by push, the local row is removed to
                    // avoid a duplicate; otherwise the server copy takes its place.
                    if (indexOf(obj.getId()) >= 0) {
                        chats.remove(position);
                    } else {
                        chats.set(position, obj);
                    }
                } else {
                    // On failure the same object stays in the list with status -1, so resendChat
                    // can send it again.
                    chat.setStatus(-1);
                    if (obj != null) {
                        view.showToast(obj.getError_reason());
                    }
                }
                view.refreshList();
            }
        });
    }

    @Override
    public void resendChat(int position) {
        // Resends the existing object in place; no new row is added.
        Chat chat = getChat(position);
        if (chat != null) {
            send(chat);
        }
    }

    @Override
    public void mentionUser(User user) {
        view.mention("@" + user.getNickname() + " ");
    }

    @Override
    public void showUserDetail(User user) {
        getRouter().openUserDetail(user.getId());
    }

    @Override
    public void showGiftDialog(int userId, String nickname, String avatarUrl) {
        // Only userId is used; it opens the user detail screen.
        getRouter().openUserDetail(userId);
    }

    @Override
    public void onItemClick(View view, int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.isRedPacket() && chat.getRedPacket() != null) {
            getRouter().sendRedPacket(chat.getRedPacket());
        }
    }

    @Override
    public void onMenuClick(String key, final Chat chat) {
        if ("copy".equals(key)) {
            ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the message's text content to the system clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", chat.getContentObject().getContent()));
        } else if ("report".equals(key)) {
            getRouter().openReport(chat.getSender().getId());
        } else if ("recall".equals(key)) {
            // Recall goes through fetchChat with the group and chat ids; on success the returned
            // chat replaces the row.
            groupApi.fetchChat(String.valueOf(group.getId()), chat.getId(), new RequestDataCallback<Chat>() {
                @Override
                public void dataCallback(Chat obj) {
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
