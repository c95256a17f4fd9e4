/*
 * Maps each chat message to the layout resource that draws it, for a chat list whose rows differ
 * by message kind and sender. getItemViewType asks the presenter for the message at a position and
 * returns a layout id as the view type; getLayoutId hands that same number back, so the view type
 * is the layout to inflate. The presenter field must be assigned before the list asks for view
 * types, since it is used without a null check.
 */
package app.chat2;

import chat.ChatPresenter;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.dao.bean.ChatMsgDM;
import com.peltelor.main.at.R;

public abstract class ChatMsgAdapterBase
        extends BaseRecyclerAdapter<ItemHolder> {
    public ChatPresenter presenter;
    @Override
    public int getItemViewType(int position) {
        // A missing message falls back to the plain tip layout rather than failing. Unknown kinds
        // at the end do the same.
        ChatMsgDM messageAt = presenter.getMessageAt(position);
        if (messageAt == null) {
            return R.layout.item_msg_tip_kiwi;
        }
        // Order matters: a message that reports both tip and another kind gets the tip layout,
        // because the first matching check wins.
        if (messageAt.isTip()) {
            return R.layout.item_msg_tip_kiwi;
        }
        if (messageAt.isUnsupportMsg()) {
            return R.layout.item_msg_unsupport_tip_kiwi;
        }
        // Plain text, text gift and text cupid messages share one text layout, split only by who
        // sent them: own messages on the right, others on the left.
        if (messageAt.isText() || messageAt.isTextGift() || messageAt.isTextCupid()) {
            if (messageAt.isSelfSend()) {
                return R.layout.item_msg_text_right_kiwi;
            }
            return R.layout.item_msg_text_left_kiwi;
        }
        if (messageAt.isImage()) {
            if (messageAt.isSelfSend()) {
                return R.layout.item_msg_img_right_kiwi;
            }
            return R.layout.item_msg_img_left_kiwi;
        }
        if (messageAt.isGift()) {
            if (messageAt.isSelfSend()) {
                return R.layout.item_msg_gift_right_peltelor_au_t;
            }
            return R.layout.item_msg_gift_left_peltelor_au_t;
        }
        if (messageAt.isAudio() || messageAt.isAudioCupid()) {
            if (messageAt.isSelfSend()) {
                return R.layout.item_msg_audio_right_kiwi;
            }
            return R.layout.item_msg_audio_left_kiwk;
        }
        if (messageAt.isGameFinger() || messageAt.isGameDice()) {
            if (messageAt.isSelfSend()) {
                return R.layout.item_msg_game_right_kiwi;
            }
            return R.layout.item_msg_game_left_kiwi;
        }
        if (messageAt.isRedPacket()) {
            if (messageAt.isSelfSend()) {
                return R.layout.item_msg_red_packet_right_kiwi;
            }
            return R.layout.item_msg_red_packet_left_kiwi;
        }
        // Feed shares, card pairs and reward or content tips use one layout whatever the sender.
        if (messageAt.isFeedShareMsg()) {
            return R.layout.item_msg_dynamic;
        }
        if (messageAt.isCardPair()) {
            return R.layout.item_msg_card_pair_kiwi;
        }
        if (messageAt.isRewardMoney() || messageAt.isContentTips()) {
            return R.layout.item_msg_tip_content_kiwi;
        }
        return R.layout.item_msg_tip_kiwi;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Identity mapping: getItemViewType already returned a layout id, for example
        // R.layout.item_msg_img_right_kiwi for an image the user sent.
        return viewType;
    }

    @Override
    public int getLayoutResId() {
        // Returns 0 because this adapter chooses layouts per item through getItemViewType and
        // getLayoutId.
        return 0;
    }
}
