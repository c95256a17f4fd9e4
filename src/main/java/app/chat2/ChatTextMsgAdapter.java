/*
 * Draws rows in the text-message layout from the presenter's current input-state message. The
 * presenter supplies both the row count and the data. bindItem reads the input-state message and
 * input-state user for every position, so every row shows that one message, with avatar, resend
 * mark and bubble content.
 */
package app.chat2;

import chat.ChatPresenter;
import android.view.View;
import android.widget.ImageView;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.peltelor.main.at.R;
import com.bravatro.kiwi.view.ChatContentView;

public class ChatTextMsgAdapter extends BaseRecyclerAdapter<ItemHolder> {
    public ChatPresenter presenter;

    public ChatTextMsgAdapter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The row count follows the presenter's message count, even though bindItem draws the
        // input-state message for each row.
        return presenter.getMessageCount();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_msg_text_left_kiwi;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        ChatMsgDM inputStateMsg = presenter.getInputStateMsg();
        // With no input-state message the holder is left as it was and only a log line is written.
        if (inputStateMsg == null) {
            MLog.i("chat", "getInputStateChatMsg is null");
            return;
        }
        // The noble bubble and timestamp start hidden; ChatContentView receives the bubble
        // ImageView and decides what it shows.
        holder.setVisibility(R.id.iv_bubble_noble, View.GONE);
        // The row position is stored as a tag under the avatar id so later handlers can find which
        // row was touched.
        holder.itemView.setTag(R.id.iv_avatar, position);
        holder.setVisibility(R.id.tv_time, View.GONE);

        // Avatar fallback chain: the presenter's input-state user first, then the message sender,
        // else an empty URL and sex 1, so the default avatar for sex 1 is shown.
        String url = "";
        int sex = 1;
        if (presenter.getInputStateUser() != null) {
            url = presenter.getInputStateUser().getAvatar_url();
            sex = presenter.getInputStateUser().getSex();
        } else if (inputStateMsg.getSender() != null) {
            url = inputStateMsg.getSender().getAvatar_url();
            sex = inputStateMsg.getSender().getSex();
        }
        holder.loadImageDefault(R.id.iv_avatar, url, BaseUtil.getDefaultAvatar(sex));

        // Status -1 shows the resend icon; any other status hides it, which also clears the icon
        // on a recycled holder.
        if (inputStateMsg.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        ChatContentView mChatContentView = (ChatContentView) holder.getView(R.id.ccv_content);
        ImageView bubbleNoble = holder.getImageView(R.id.iv_bubble_noble);

        if (mChatContentView != null) {
            User mSend = inputStateMsg.getSender();
            // If the message has no sender, the signed-in user from the presenter is used; if that
            // is null too, the content view is not updated.
            if (mSend == null) {
                mSend = presenter.getSelfUser();
            }
            if (mSend != null) {
                // The text is trimmed before display, so leading and trailing whitespace never
                // reaches the bubble.
                mChatContentView.setContent(
                        inputStateMsg.getTextContent().trim(),
                        null,
                        mSend.getNoble_level(),
                        bubbleNoble,
                        mSend.getChat_noble_icon_url(),
                        inputStateMsg.isSelfSend(),
                        inputStateMsg.getInputState());
            }
        }
    }
}
