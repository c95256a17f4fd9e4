/*
 * Shows the top three ranked users of a finished fight, reading rows straight from the presenter's
 * live rank list.
 */
package app.lantaren.pk;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.User;
import com.module.lantaren.R;

public class PkFinishAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public PkFinishPresenter presenter;

    public PkFinishAdapter(PkFinishPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_lantaren_pk_finish;
    }

    @Override
    public int getItemCount() {
        // Caps rows at three: five ranked users give three rows, two give two.
        return presenter.getUsers().size() <= 3 ? presenter.getUsers().size() : 3;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // Out-of-range positions come back null and leave the row unbound.
        User user = presenter.getUser3(position);
        if (user == null) {
            return;
        }

        // Each of the three positions gets its own rank frame; the cap in getItemCount means no
        // other position reaches here.
        if (position == 0) {
            holder.setImageResource(R.id.iv_rank_frame,
                    R.mipmap.icon_voice_room_pk_finish_rank1);
        } else if (position == 1) {
            holder.setImageResource(R.id.iv_rank_frame,
                    R.mipmap.icon_voice_room_pk_finish_rank2);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_rank_frame,
                    R.mipmap.icon_voice_room_pk_finish_rank3);
        }

        // 用户头像
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        // 用户昵称
        holder.setTextIfNotNull(R.id.tv_nick_name, user.getNickname());
        // 钻石数
        holder.setTextIfNotNull(R.id.tv_diamonds, user.getScore_text());
    }
}
