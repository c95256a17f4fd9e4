/*
 * Lists PK invite candidates with avatar, name and user count, and marks the one whose room
 * matches the presenter's pending invite with countdown text and the selected state. A per-holder
 * listener forwards invite-button taps to the presenter using the current adapter position.
 */
package app.lantaren.pk2;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.LantaRenInvite;
import com.module.lantaren.R;

public class PkInviteAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public LantaRenPkInvitePresenter presenter;
    public ImageLoader imageLoader;


    public PkInviteAdapter(LantaRenPkInvitePresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        // Reading getAdapterPosition at click time keeps the index right even when rows shift
        // without rebinding.
        InviteClickListener inviteClickListener = new InviteClickListener(holder);

        holder.setClickListenerWithAccessibility(R.id.tv_invite,inviteClickListener ,false );

        holder.itemView.setOnClickListener(inviteClickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        LantaRenInvite invite = presenter.getInviteAt(position);
        // Returns before any binding, so the row keeps its previous content and tags.
        if (invite == null)
            return; // 对象未找到
        holder.itemView.setTag(R.id.iv_avatar, position);

        imageLoader.loadAvatar(invite.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setTextIfNotNull(R.id.tv_nickname, invite.getName());
        holder.setTextIfNotNull(R.id.tv_num, String.valueOf(invite.getUser_num()));
        AnsenTextView tvInviteState = (AnsenTextView) holder.getView(R.id.tv_invite);

        // The countdown here reads the pending invite's own duration; every other bound row is
        // reset to the plain text and unselected, so a recycled row drops the calling look.
        if (presenter.getPendingInvite() != null && presenter.getPendingInvite().getVoice_room_id() == invite.getVoice_room_id()){ // 呼叫
            tvInviteState.setText(String.format("申请PK中%ds", presenter.getPendingInvite().getDuration()));
            tvInviteState.setSelected(true);
        } else { // 邀请
            tvInviteState.setText("邀请PK");
            tvInviteState.setSelected(false);
        }
        holder.itemView.setTag(holder);

    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return presenter.getInviteList().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_lantaren_pk_invite_list;
    }

    /**
     * 列表项点击监听器
     */
    public class InviteClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public InviteClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(final View view) {
            final int index = holder.getAdapterPosition();
            // Row taps land here too, but only the invite button acts.
            if (view.getId() == R.id.tv_invite) {
                presenter.challengeInviteAt(index);
            }
        }
    }
}
