/*
 * Lists the calls a chat dialog screen takes from its presenter and message list. They cover
 * loading states, per-row changes and inserts, and taps on messages, senders and red packets. They
 * also carry updates of the chat's config, abilities, title, peer info and love tree.
 */
package chatui;

import android.view.View;

import base.BaseView;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

/**
 * The chat dialog screen as its presenter and message list see it.
 */
public interface ChatView extends BaseView {

    void onDataLoading();

    void onDataChanged(boolean loadMore);

    void onEmptyData();

    void onRefreshRequested();

    void loadMessages(boolean reset, boolean jumpResult);

    void onItemChanged(int position);

    void onItemRangeInserted(int positionStart, int itemCount);

    void onItemLoaded(int position);

    void onLoadFailed(int position);

    void onMessageClick(View view, int position);

    void viewSenderProfile(int position);

    void onRedPacketClick(RedPacket redPacket, int position);

    void onRedPacketProgress(RedPacketProgress progress);

    void onChatConfig(Chat chat);

    void onAbilities(AbilitiesP abilities, boolean expand);

    void showTitle(User user);

    void showUserInfo(User user);

    void showLoveFlowerDialog(LoveTree loveTree);

    void onConversationClosed();

    void clearInput();

    void closeGiftPanel();
}
