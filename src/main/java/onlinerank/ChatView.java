/*
 * Adapts the presenter's online-user list to recycler rows without keeping a copy: the count and
 * each row's user are read from the presenter on every call, and a plain click is routed back
 * through the presenter to its view.
 */
package onlinerank;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.app.model.protocol.bean.User;
import com.module.lantaren.R;

/**
 * Rows of the online list; a tap hands the user to the presenter.
 */
public class ChatView extends BaseRecyclerAdapter<ItemHolder> {
    public EditInfoHost presenter;

    public ChatView(EditInfoHost presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_voice_room_online;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        // The click handler reads the row position back with view.getTag(view.getId()), so it
        // relies on this call leaving the position there.
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            User user = presenter.getUser((int) view.getTag(view.getId()));
            if (user != null) {
                presenter.onUserClick(user);
            }
        }
    };
}
