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

import event.AppStateManager;
import event.EventListener;

/**
 * The family chat: the family's messages (those sent by others arrive over the push stream), the
 * user as a member of it, sending, resending and recalling.
 */
public class FamilyRuntimeConfig extends BaseProtocolPresenter {

    /** Messages more than five minutes apart (times in seconds) show their time. */
    public static final long TIME_GAP = 5 * 60;

    public interface ChatScreen extends BaseView {
        void refreshList();

        void mention(String text);
    }

    public ChatScreen view;
    public Family family;
    public FamilyApi familyApi;
    public List<Chat> chats = new ArrayList<>();
    public User selfMember;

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
                    chats.set(index, chat);
                } else if (!isCurrentUser(chat.getSender().getId())) {
                    chats.add(chat);
                }
            }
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
        app.family.FamilyRuntimeConfig.currentFamilyId = getFamilyId();
        AppStateManager.getInstance().register(FamilyRuntimeConfig.class, "family_chats", false, chatListener);
        familyApi.fetchFamilyChatMessages(String.valueOf(getFamilyId()), "", new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess() && obj.getFamily_chats() != null) {
                    chats.clear();
                    chats.addAll(obj.getFamily_chats());
                    view.refreshList();
                }
            }
        });
        familyApi.getUserInfo(getFamilyId(), RuntimeData.getInstance().getUserId(), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess()) {
                    selfMember = obj;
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

    public Chat getChat(int position) {
        if (position < 0 || position >= chats.size()) {
            return null;
        }
        return chats.get(position);
    }

    private int indexOf(String chatId) {
        for (int i = 0; i < chats.size(); i++) {
            if (chatId != null && chatId.equals(chats.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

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
        return String.valueOf(userId).equals(RuntimeData.getInstance().getUserId());
    }

    public void sendText(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        JSONObject content = new JSONObject();
        content.put("content", text);
        Chat chat = new Chat();
        chat.setFamily_id(getFamilyId());
        chat.setContent_type("text/normal");
        chat.setContent(content.toJSONString());
        chat.setSender(getCurrentUser());
        chat.setCreated_at(System.currentTimeMillis() / 1000);
        chats.add(chat);
        view.refreshList();
        send(chat);
    }

    private void send(final Chat chat) {
        chat.setStatus(0);
        Chat form = new Chat();
        form.setFamily_id(chat.getFamily_id());
        form.setContent_type(chat.getContent_type());
        form.setContent(chat.getContent());
        familyApi.sendFamilyChat(form, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat obj) {
                int position = chats.indexOf(chat);
                if (handleProtocolResult(obj, false) && obj.isSuccess() && position >= 0) {
                    chats.set(position, obj);
                } else {
                    chat.setStatus(-1);
                    if (obj != null) {
                        view.showToast(obj.getError_reason());
                    }
                }
                view.refreshList();
            }
        });
    }

    public void resendMessage(int position) {
        Chat chat = getChat(position);
        if (chat != null) {
            send(chat);
        }
    }

    public void sendJoinWelcome() {
        sendText("欢迎新成员加入家族");
    }

    public void mentionUser(User user) {
        view.mention("@" + user.getNickname() + " ");
    }

    public void showUserInfo(User user) {
        getRouter().openUserDetail(user.getId());
    }

    public void onItemClick(View view, int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.isRedPacket() && chat.getRedPacket() != null) {
            getRouter().sendRedPacket(chat.getRedPacket());
        }
    }

    public void showGiftPanel(int userId, String nickname, String avatarUrl) {
        getRouter().openUserDetail(userId);
    }

    public void onMenuItemClick(String tag, final Chat chat, int position) {
        if ("copy".equals(tag)) {
            ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", chat.getContentObject().getContent()));
        } else if ("report".equals(tag)) {
            getRouter().openReport(chat.getSender().getId());
        } else if ("recall".equals(tag)) {
            familyApi.fetchFamilyChat(String.valueOf(getFamilyId()), chat.getId(), new RequestDataCallback<Chat>() {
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
