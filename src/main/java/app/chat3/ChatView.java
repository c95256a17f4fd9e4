/*
 * An abstract RecyclerView adapter that picks a row layout for each group message and leaves
 * binding to subclasses. getItemViewType asks host for the chat at a position and returns a layout
 * resource id as the view type, so onCreateViewHolder can inflate that id directly. host must be
 * set before the list first asks for view types. onBindViewHolder only forwards to the subclass's
 * onBindItem.
 */
package app.chat3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.Chat;

import osb.yzxo.pnckmh.R;
import presenter.ChatHost;

/**
 * A group chat list: each message's row layout follows its content type and its side (sent by
 * the user on the right, by others on the left); tips span the row.
 */
public abstract class ChatView extends RecyclerView.Adapter<ItemHolder> {

    /**
     * Supplies the chats and the sender check; getItemViewType reads it on every call.
     */
    public ChatHost host;
    public MenuListener listener;
    /** The context of the list the rows are in. */
    public Context adapterContext;

    public interface MenuListener {
        void onMenuVisibilityChanged(boolean visible);
    }

    public abstract void onBindItem(ItemHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        Chat chat = host.getChat(position);
        // Missing chats, tips, recalls and chats without a sender all share one centred layout, so
        // they never reach the sender check.
        if (chat == null || chat.isTip() || chat.isContentTip() || chat.isRecall() || chat.getSender() == null) {
            return R.layout.item_group_msg_tip_qiny;
        }
        // Decides the side: the right-hand layouts when host.isSelf matches the sender id.
        boolean self = host.isSelf(chat.getSender().getId());
        if (chat.isImage()) {
            return self ? R.layout.item_group_msg_img_right_wgyg : R.layout.item_group_msg_img_left_ndui;
        } else if (chat.isAudio()) {
            return self ? R.layout.item_group_msg_audio_right_bqbv : R.layout.item_group_msg_audio_left_ubbn;
        } else if (chat.isGift()) {
            return self ? R.layout.item_group_msg_gift_right_xlbh : R.layout.item_group_msg_gift_left_bqbv;
        } else if (chat.isRedPacket()) {
            return self ? R.layout.item_group_msg_red_packet_right_yeum : R.layout.item_group_msg_red_packet_left_csnt;
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            return self ? R.layout.item_group_msg_game_right_lvhy : R.layout.item_group_msg_game_left_fxqc;
        } else if (chat.isLuckyBag() && chat.getLuckBag() != null && chat.getLuckBag().isKing()) {
            return self ? R.layout.item_group_msg_lucky_bag_king_right : R.layout.item_group_msg_lucky_bag_king_left;
        } else if (chat.isLuckyBag() && chat.getLuckBag() != null && chat.getLuckBag().isBlindBox()) {
            return self ? R.layout.item_group_msg_lucky_bag_blind_right : R.layout.item_group_msg_lucky_bag_blind_left;
        } else if (chat.isLuckyBag()) {
            return self ? R.layout.item_group_msg_lucky_bag_right : R.layout.item_group_msg_lucky_bag_left;
        }
        // Any content type not matched above falls back to the text layout.
        return self ? R.layout.item_group_msg_text_right_aikt : R.layout.item_group_msg_text_left_ouoj;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Overwritten each time a holder is created.
        adapterContext = parent.getContext();
        // The view type is itself a layout id, as returned by getItemViewType.
        View view = LayoutInflater.from(adapterContext).inflate(viewType, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        onBindItem(holder, position);
    }
}
