/*
 * Draws the "typing" indicator rows under the chat, using the left text bubble layout. Every row
 * binds the one input-state message from msgSource, whatever its position. getInputStateCount on
 * the presenter decides how many rows exist.
 */
package app.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import chat.ChatPresenter;

import c.m.chat.R;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.bravatro.kiwi.view.ChatContentView;

/**
 * 输入状态提示 adapter
 *
 */
public class InputStateAdapter extends BaseRecyclerAdapter<ItemHolder> {
    public ChatPresenter msgSource;

    public InputStateAdapter(ChatPresenter msgSource) {
        this.msgSource = msgSource;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        String url = "";
        // The same message is fetched for every position. If it is null, the row is left unbound,
        // which could leave stale content in a recycled view.
        ChatMsgDM chatMsgDM = msgSource.getInputStateChatMsg();
        if (chatMsgDM == null) {
            MLog.i("chat", "getInputStateChatMsg is null");
            return;
        }
        holder.setVisibility(R.id.iv_bubble_noble, View.GONE);
        // Stores the position on the row view under the avatar ID as the tag key, so code that
        // reads the tag can tell which row it is.
        holder.itemView.setTag(R.id.iv_avatar, position);
        holder.setVisibility(R.id.tv_time, View.GONE);
        // The sex used for the default avatar when no user or sender is available.
        int sex = 1;

        // The input-state user takes priority over the message sender for the avatar URL and sex.
        if (msgSource.getInputStateUser() != null) {
            url = msgSource.getInputStateUser().getAvatar_url();
            sex = msgSource.getInputStateUser().getSex();
        } else if (chatMsgDM.getSender() != null) {
            url = chatMsgDM.getSender().getAvatar_url();
            sex = chatMsgDM.getSender().getSex();
        }
        holder.loadImageDefault(R.id.iv_avatar, url, BaseUtil.getDefaultAvatar(sex));
        // Only status -1 shows the resend icon. Every other status hides it explicitly, so a
        // recycled view does not keep it.
        if (chatMsgDM.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        ChatContentView ccv_content = (ChatContentView) holder.getView(R.id.ccv_content);
        ImageView bubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
        if (ccv_content != null) {
            User sender = chatMsgDM.getSender();
            // Falls back to the presenter's default sender. If that is also null, the bubble text
            // is never set and the row shows only the avatar.
            if (sender == null) {
                sender = msgSource.getDefaultSender();
            }
            if (sender == null) {
                return;
            }
            // getTextContent is trimmed directly, so it must not be null here. The sender supplies
            // the noble level and bubble icon URL, and getInputState is passed to the content
            // view.
            ccv_content.setTextContent(chatMsgDM.getTextContent().trim(), null, sender.getNoble_level(), bubbleNoble, sender.getChat_noble_icon_url(), chatMsgDM.isSelfSend(), chatMsgDM.getInputState());
        }
    }

    @Override
    public int getItemCount() {
        return msgSource.getInputStateCount();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_msg_text_left;
    }

}
