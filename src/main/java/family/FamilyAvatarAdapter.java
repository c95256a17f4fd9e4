/*
 * Shows the presenter's member list as avatar cells, reading the presenter's list directly for
 * both the count and each bind. It holds no copy, so it shows whatever the presenter's list holds
 * when it is redrawn.
 */
package family;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * The avatars of the members of the user's family, in a row on the family card.
 */
public class FamilyAvatarAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public FamilyListPresenter presenter;

    public FamilyAvatarAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_family_avatar;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // The members list is refilled by FamilyListPresenter.loadMembers before showFamilyInfo is
        // called, so a redraw after that sees the new list.
        User user = presenter.getMembers().get(position);
        holder.loadImageDefault(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemCount() {
        return presenter.getMembers().size();
    }
}
