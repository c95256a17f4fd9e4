/*
 * Chooses each chat row's layout from the message in config and inflates that layout directly as
 * the holder's view. The view type returned is itself the layout resource id, and
 * onCreateViewHolder inflates it unchanged. Binding is left to subclasses through bindView.
 */
package family.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.Chat;
import com.family.app.R;

import config.FamilyRuntimeConfig;

/**
 * A family chat list: each message's row layout follows its content type and its side (sent by
 * the user on the right, by others on the left); tips span the row.
 */
public abstract class ChatView extends RecyclerView.Adapter<ItemHolder> {

    public FamilyRuntimeConfig config;
    public PopupListener popupListener;
    /** The context of the list the rows are in. */
    public Context parentContext;

    public interface PopupListener {
        /**
         * Called with true or false as a popup on a row opens or closes.
         */
        void onPopupStateChanged(boolean showing);
    }

    public abstract void bindView(ItemHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        Chat chat = config.getChat(position);
        // Checked before any content type, so a recall or a message with no sender always gets the
        // centred tip row, even if it is an image or a gift.
        if (chat == null || chat.isTip() || chat.isContentTip() || chat.isRecall() || chat.getSender() == null) {
            return R.layout.item_family_msg_tip_nooa;
        }
        boolean self = chat.isSelfSend();
        if (chat.isImage()) {
            return self ? R.layout.item_family_msg_img_right_tqnk : R.layout.item_family_msg_img_left_rxea;
        } else if (chat.isAudio()) {
            return self ? R.layout.item_family_msg_audio_right_oggw : R.layout.item_family_msg_audio_left_ubor;
        } else if (chat.isGift()) {
            return self ? R.layout.item_family_msg_gift_right_yjmq : R.layout.item_family_msg_gift_left_bodt;
        } else if (chat.isRedPacket()) {
            return self ? R.layout.item_family_msg_red_packet_right_zonn : R.layout.item_family_msg_red_packet_left_ksao;
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            return self ? R.layout.item_family_msg_game_right_qzsv : R.layout.item_family_msg_game_left_vect;
        } else if (chat.isLuckyBag() && chat.getLuckBag() != null && chat.getLuckBag().isKing()) {
            return self ? R.layout.item_family_msg_lucky_bag_king_right : R.layout.item_family_msg_lucky_bag_king_left;
        } else if (chat.isLuckyBag() && chat.getLuckBag() != null && chat.getLuckBag().isBlindBox()) {
            return self ? R.layout.item_family_msg_lucky_bag_blind_right : R.layout.item_family_msg_lucky_bag_blind_left;
        } else if (chat.isLuckyBag()) {
            return self ? R.layout.item_family_msg_lucky_bag_right : R.layout.item_family_msg_lucky_bag_left;
        }
        // Any message type not matched above is shown as a text row.
        return self ? R.layout.item_family_msg_text_right : R.layout.item_family_msg_text_left;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Overwritten on each holder creation, so it holds the context of the last parent inflated
        // into.
        parentContext = parent.getContext();
        View view = LayoutInflater.from(parentContext).inflate(viewType, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        bindView(holder, position);
    }
}
