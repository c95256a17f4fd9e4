/*
 * Picks each row's layout from the message the presenter holds at that position. The layout
 * resource id itself is the view type, so getLayoutId can hand it back unchanged. The presenter
 * field must be set before the list asks for view types, since getItemViewType reads it with no
 * null check.
 */
package chat.ui;

import app.chat.holder.ItemHolder;

import chat.ChatPresenter;

import com.app.model.dao.bean.ChatMsgDM;
import com.peltelor.main.at.R;

/**
 * The message list of the chat dialog: the view type of a row is the layout of its message kind
 * and side, and binding is left to the subclass's onBindViewHolder.
 */
public abstract class BaseRecyclerAdapter extends app.chat.holder.BaseRecyclerAdapter<ItemHolder> {

    public ChatPresenter presenter;

    @Override
    public int getItemViewType(int position) {
        ChatMsgDM msg = presenter.getChatMsg(position);
        // This is checked first, so an intimacy-change tip keeps its own layout even if it would
        // also pass the tip check below.
        if (msg != null && msg.isIntimacyChangeTip()) {
            return R.layout.item_msg_intimacy_change_tip;
        }
        // A missing message, a tip or a call all share the plain tip layout, which is also the
        // fallback at the end.
        if (msg == null || msg.isTip() || msg.isCall()) {
            return R.layout.item_msg_tip_kiwi;
        }
        if (msg.isUnsupportMsg()) {
            return R.layout.item_msg_unsupport_tip_kiwi;
        }
        // From here each kind has a right layout for messages the user sent and a left one for
        // received ones, except the single-layout kinds further down.
        boolean self = msg.isSelfSend();
        if (msg.isText() || msg.isTextGift() || msg.isTextGiftcupid() || msg.isTextCupid()) {
            return self ? R.layout.item_msg_text_right_kiwi : R.layout.item_msg_text_left_kiwi;
        }
        if (msg.isImage() || msg.isPrivateImage()) {
            return self ? R.layout.item_msg_img_right_kiwi : R.layout.item_msg_img_left_kiwi;
        }
        if (msg.isGift()) {
            return self ? R.layout.item_msg_gift_right_dialog_kiwi : R.layout.item_msg_gift_left_dialog_kiwi;
        }
        if (msg.isAudio() || msg.isAudioCupid()) {
            return self ? R.layout.item_msg_audio_right_kiwi : R.layout.item_msg_audio_left_kiwk;
        }
        if (msg.isGameDice() || msg.isGameFinger()) {
            return self ? R.layout.item_msg_game_right_kiwi : R.layout.item_msg_game_left_kiwi;
        }
        if (msg.isRedPacket()) {
            return self ? R.layout.item_msg_red_packet_right_kiwi : R.layout.item_msg_red_packet_left_kiwi;
        }
        if (msg.isFeedShareMsg()) {
            return self ? R.layout.item_msg_share_dynamic_video_right_kiwi : R.layout.item_msg_share_dynamic_video_left_kiwi;
        }
        if (msg.isInteractNormal()) {
            return self ? R.layout.item_msg_like_dynamic_remind_right : R.layout.item_msg_like_dynamic_remind_left;
        }
        if (msg.isLoveTree()) {
            return self ? R.layout.item_msg_love_tree_right : R.layout.item_msg_love_tree_left;
        }
        if (msg.isDialogAudio() || msg.isDialogVideo()) {
            // A received audio or video dialog message with a simple dialog gets the banner
            // layout; a sent one uses the right layout either way.
            if (msg.getSimpleDialog() != null && !self) {
                return R.layout.item_msg_dialog_banner_left_kiwi;
            }
            return self ? R.layout.item_msg_dialog_right_kiwi : R.layout.item_msg_dialog_left_kiwi;
        }
        if (msg.isDynamic()) {
            return R.layout.item_msg_dynamic_kiwi;
        }
        if (msg.isDataCard()) {
            return R.layout.item_chat_dialog_msg_data_card;
        }
        if (msg.isActivityNotify()) {
            return R.layout.item_msg_activity_notify;
        }
        if (msg.isCardPair()) {
            return R.layout.item_msg_card_pair_kiwi;
        }
        if (msg.isRewardMoney() || msg.isContentTips()) {
            return R.layout.item_msg_tip_content_kiwi;
        }
        // Any kind not matched above falls back to the plain tip layout.
        return R.layout.item_msg_tip_kiwi;
    }

    @Override
    public int getLayoutId(int viewType) {
        // The view type already is the layout id.
        return viewType;
    }

    @Override
    public int getLayoutResId() {
        // There is no single layout here: each row's layout comes from its view type.
        return 0;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        onBindViewHolder(holder, position);
    }
}
