/*
 * RecyclerView adapter for quick replies that diffs submitted lists on a background thread with
 * AsyncListDiffer. It binds each reply as a text, audio or add-audio entry. Taps go to the
 * QuickReplyActionListener: the add entry calls onAddItemClick, and all other entries call
 * onReplyClick. When the add entry's view is attached, the listener also receives that view
 * through onItemAttached. A per-user preference flag controls the first-time tip shown on the add
 * entry.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.braletia.chatinput.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.SPManager;

import java.util.List;

public class ChatQuickReplyAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Replies count as the same item when their ids match, and as unchanged when type and content
     * match. This field must stay above differ, whose initializer reads it.
     */
    public DiffUtil.ItemCallback<QuickReply> diffCallback = new DiffUtil.ItemCallback<QuickReply>() {
        @Override
        public boolean areItemsTheSame(@NonNull QuickReply oldItem, @NonNull QuickReply newItem) {
            return oldItem.getId()==newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull QuickReply oldItem, @NonNull QuickReply newItem) {
            return TextUtils.equals(oldItem.getType(), newItem.getType())
                    && TextUtils.equals(oldItem.getContent(), newItem.getContent());
        }
    };

    public AsyncListDiffer<QuickReply> differ = new AsyncListDiffer<>(this, diffCallback);

    public ChatQuickReplyAdapter(Context context) {
    }

    public void submitList(List<QuickReply> list) {
        differ.submitList(list);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_quick_replie;
    }

    @Override
    public int getItemCount() {
        // Counts the differ's current list, which changes only once a submitted diff has been
        // applied.
        return differ.getCurrentList().size();
    }


    @Override
    public void bindItem(ItemHolder holder, int position) {
        final QuickReply reply = differ.getCurrentList().get(position);
        if (reply == null) {
            return;
        }
        final int vId_reply_tv = R.id.tv_content;
        final int vId_reply_tip = R.id.tv_tip;
        final int vId_reply_icon = R.id.iv_icon;
        // Text and tip are reset first because holders are reused; the branches below then
        // override the text for audio and add entries.
        holder.setTextIfNotNull(vId_reply_tv, reply.getContent());
        holder.setVisibility(vId_reply_tip, View.GONE);
        if (reply.isAudio()) {
            holder.getImageView(vId_reply_icon).setImageResource(R.mipmap.icon_audio_type);
            holder.setTextColor(vId_reply_tv, 0xff333333);
            holder.setTextIfNotNull(vId_reply_tv, reply.getRemark());
            holder.setVisibility(vId_reply_icon, View.VISIBLE);
        } else if (reply.isAdd()) {
            holder.getImageView(vId_reply_icon).setImageResource(R.mipmap.icon_add_audio);
            holder.setTextColor(vId_reply_tv, 0xff4d7eeb);
            holder.setVisibility(vId_reply_icon, View.VISIBLE);
            holder.setTextIfNotNull(vId_reply_tv, "语音");
            // The tip stays visible for this user until the add entry is tapped once, which stores
            // the flag as true.
            if (!SPManager.getInstance().getBoolean("quick_reply_show_add_audio_tip" + RuntimeData.getInstance().getUserId(), false)) {
                holder.setVisibility(vId_reply_tip, View.VISIBLE);
            }
        } else if (reply.isText()) {
            holder.setVisibility(vId_reply_icon, View.GONE);
            holder.setTextColor(vId_reply_tv, 0xff333333);
        }

        // The listener is read at click time, so a listener set after binding is still used.
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (actionListener == null) {
                    return;
                }
                if (reply.isAdd()) {
                    actionListener.onAddItemClick();
                    SPManager.getInstance().putBoolean("quick_reply_show_add_audio_tip" + RuntimeData.getInstance().getUserId(), true);
                } else {
                    actionListener.onReplyClick(reply);
                }
            }
        });

        // Stored so onViewAttachedToWindow can find the reply bound to this holder.
        holder.position = position;

    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        final int position = holder.position;
        final QuickReply reply = differ.getCurrentList().get(position);
        if (reply != null && reply.isAdd()) {
            final View itemView = holder.itemView;
            // Posted so the listener runs after the current attach call has returned, not inside
            // it.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (actionListener != null) {
                        actionListener.onItemAttached(itemView);
                    }
                }
            });
        }
    }

    public void setActionListener(QuickReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public QuickReplyActionListener actionListener;


    public interface QuickReplyActionListener {

        void onReplyClick(QuickReply entity);

        void onItemAttached(View itemView);

        void onAddItemClick();

    }
}
