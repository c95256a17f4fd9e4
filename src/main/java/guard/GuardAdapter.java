/*
 * Draws ChatView's guard list as one row per entry with avatar, nickname and description. A tap
 * calls openOptions with the row's position, and openOptions turns that guard into a User for the
 * view's options.
 */
package guard;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.guard.R;

import com.app.model.protocol.bean.GuardInfo;
import com.app.util.BaseUtil;

/**
 * A guard per row: avatar, nickname and guard level; a tap opens the options for that user.
 */
public class GuardAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final ChatView presenter;

    public GuardAdapter(ChatView presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_guard;
    }

    @Override
    public int getItemCount() {
        return presenter.getGuardList().size();
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        GuardInfo info = presenter.getGuardList().get(position);
        // The default avatar for the guard's sex is passed as the fallback image.
        holder.loadImageDefault(R.id.iv_avatar, info.getAvatar_url(), BaseUtil.getDefaultAvatar(info.getSex()));
        holder.setText(R.id.tv_nickname, info.getNickname());
        holder.setText(R.id.tv_describe, info.getDescribe());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the row index; ChatView reads the guard from its own list.
                presenter.openOptions(position);
            }
        });
    }
}
