/*
 * RecyclerView adapter that shows the presenter's users as rows and turns a click into a selection
 * toggle, a profile open or an immediate submit. Rows read users through presenter.getUser, and
 * getItemCount follows the presenter's list size. Each holder gets its own ItemClickListener when
 * created, and that listener resolves the row position at click time.
 */
package app.select;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import android.view.View;

import c.m.m.share.select.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.views.FrameAvatarView;

public class UserSelectAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public SelectUsersPresenter presenter;
    /**
     * When true, rows show a check mark and clicks only toggle it; when false, the check is hidden
     * and a click also navigates or submits.
     */
    public boolean showCheck = false;


    public UserSelectAdapter(SelectUsersPresenter presenter) {
        new ImageLoader(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_select_users;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // The position is stored under the avatar id key, apart from the plain tag that receives
        // the holder below.
        holder.itemView.setTag(R.id.iv_avatar, position);
        FrameAvatarView iv_avatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        iv_avatar.loadAvatar(user.getAvatar_url(), user.getAvatar_frame_info());
        AnsenImageView iv_check = (AnsenImageView) holder.getView(R.id.iv_check);
        iv_check.setSelected(user.isSelect());
        iv_check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_nickname, user.getShowName());
        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age);
        tv_age.setSelected(user.isMan(), true);
        holder.setTextOrGone(R.id.tv_age, user.getAge());
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return presenter.getUserList().size();
    }

    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Read at click time because rows move after binding; a stale position makes getUser
            // return null and ends the click.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            // The toggle is recorded in the presenter before branching, so the navigate and submit
            // paths also leave the user marked.
            user.setSelect(!user.isSelect());
            presenter.updateSelection(user);
            if (showCheck) {
                AnsenImageView iv_check = (AnsenImageView) holder.getView(R.id.iv_check);
                iv_check.setSelected(user.isSelect());
            } else if (presenter.shareParam == null) {
                presenter.getRouter().openUserDetail(user.getId());
            } else {
                //单选
                presenter.submit();
            }
        }
    }
}
