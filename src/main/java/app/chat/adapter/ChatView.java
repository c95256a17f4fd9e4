/*
 * Lists the callbacks a chat screen exposes on top of BaseView. They cover list refreshes and item
 * updates, showing sent and retried messages, loading and empty states, panels, menus, counts,
 * toasts, and user, chat, banner, ability, red-packet and voice-state data.
 */
package app.chat.adapter;

import base.BaseView;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface ChatView extends BaseView {

    void showLoading(boolean isShow);

    void getQuickRepliesSuccess();

    /**
     * The meaning of type is left to the implementation; position indexes the message list.
     */
    void updateItem(int position, int type);

    void showSendMsg(ChatMsgDM chatMsg);

    void showRetryMsg(ChatMsgDM chatMsg2);

    void showGiftPanel();

    void showEmpty();

    void showInputEnabled(boolean isEnabled);

    void scrollToBottom();

    void showMsgMenu(View anchor, int position);

    void showNewCount(int count);

    void showToast2(String tip);

    void showUnread(int count);

    void showOnlineCount(int count);

    void showRedPacketProgress(RedPacketProgress progress);

    void showFollowUser(User user);

    void showLoveTreeInfo(LoveTree loveTree);

    void showInterAction(InterAction interaction);

    void showUserCard(User user);

    void showChat(Chat chat);

    void showUserInfo(User user);

    void showBanners(List<Banner> banners);

    void showAbilities(AbilitiesP abilitiesP, boolean isPrivileged);

    /**
     * operateType is passed through to the view as is; this contract gives it no meaning.
     */
    void showRedPacket(RedPacket redPacket, int operateType);

    /**
     * 刷新消息列表
     * */
    void refreshList();

    void showVoiceState(boolean isVoice,boolean isMute);

    void dismissDialog();
}
