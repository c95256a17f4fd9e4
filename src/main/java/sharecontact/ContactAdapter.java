/*
 * Shows the presenter's recent contacts with avatar, name, age and a check mark, and turns taps
 * into selection changes. Each view holder gets one click listener when it is created, and that
 * listener looks up the contact by the holder's adapter position at click time. With selectMode
 * on, a tap only toggles the check. With it off, the tap toggles the contact and shares right
 * away.
 */
package sharecontact;

import android.view.View;

import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.m.share.select.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatListDM;
import com.app.views.FrameAvatarView;

public class ContactAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public ShareContactPresenter presenter;

    public ContactAdapter(ShareContactPresenter presenter) {
        new ImageLoader(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_select_recent_contact;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        ContactClickListener listener = new ContactClickListener(holder);
        holder.itemView.setOnClickListener(listener);
    }

    public class ContactClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public ContactClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Reads the position at click time. If the holder is not bound, the position is
            // RecyclerView.NO_POSITION (-1), and getContact then returns null.
            int position = holder.getAdapterPosition();
            ChatListDM chatListDM = presenter.getContact(position);
            if (chatListDM == null) {
                return;
            }
            // The flag is flipped before toggleSelection, which reads it to decide whether to add
            // or remove the user id. For example, an unselected contact becomes selected and is
            // added, so a following share sends its id.
            chatListDM.setSelect(!chatListDM.isSelect());
            presenter.toggleSelection(chatListDM);
            if (selectMode) {
                AnsenImageView ivCheck = (AnsenImageView) holder.getView(R.id.iv_check);
                ivCheck.setSelected(chatListDM.isSelect());
            } else {
                presenter.share();
            }
        }

    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        ChatListDM chatListDM = presenter.getContact(position);
        if (chatListDM == null) {
            return;
        }
        FrameAvatarView ivAvatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        holder.itemView.setTag(R.id.iv_avatar, position);
        ivAvatar.loadAvatar(chatListDM.getAvatar_url(), "");
        AnsenImageView ivCheck = (AnsenImageView) holder.getView(R.id.iv_check);
        ivCheck.setSelected(chatListDM.isSelect());
        ivCheck.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_nickname, chatListDM.getShowName());
        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age);
        tv_age.setSelected(chatListDM.getSex() == 1, true);
        holder.setTextOrGone(R.id.tv_age, chatListDM.getAge());
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // The presenter creates contacts in its constructor, so this list is non-null.
        return presenter.getContacts().size();
    }

    public boolean selectMode = false;

}
