/*
 * Binds each row from the presenter's user list, which it reads directly rather than copying, so
 * count and contents follow the presenter.
 */
package manage;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.User;
import com.module.lantaren.R;

/**
 * Rows of the management list: avatar and nickname of each user the presenter holds.
 */
public class ManageAdapter extends BaseRecyclerAdapter<ItemHolder> {
    public ManagePresenter presenter;

    public ManageAdapter(ManagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_voice_room_manage;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        User user = presenter.getUser(position);
        // getUser gives null for a position outside the list; the row is then left unbound.
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }
}
