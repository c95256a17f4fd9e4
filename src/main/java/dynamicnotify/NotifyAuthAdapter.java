/*
 * Reads rows straight from the presenter's notices, so its count and contents follow what the
 * presenter has loaded; the adapter keeps no copy. One click listener per holder is set at
 * creation and finds the notice from the holder's position at click time, not at bind. The avatar
 * and the rest of the row share that listener and are told apart by view id.
 */
package dynamicnotify;

import android.text.TextUtils;
import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.DynamicComment;
import com.app.util.BaseUtil;
import com.app.views.FrameAvatarView;
import com.peltelor.main.at.R;

/**
 * One row per notice: who liked or commented, and the dynamic it was on. A tap opens that dynamic,
 * a tap on the avatar that user.
 */
public class NotifyAuthAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public DynamicNotifyAuthPresenter presenter;

    public NotifyAuthAdapter(DynamicNotifyAuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        View.OnClickListener listener = v -> {
            // getAdapterPosition can be -1 while a layout is pending. getNotice returns null for
            // it, so the click is ignored.
            DynamicComment notice = presenter.getNotice(holder.getAdapterPosition());
            if (notice == null) {
                return;
            }
            if (v.getId() == R.id.iv_avatar) {
                presenter.getRouter().openUserDetail(notice.getUser_id());
            } else if (!TextUtils.isEmpty(notice.getFeed_id())) {
                presenter.getCacheStore().openDynamicDetail(new UserForm(notice.getFeed_id(), false));
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.setClickListener(R.id.iv_avatar, listener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        DynamicComment notice = presenter.getNotice(position);
        if (notice == null) {
            return;
        }
        FrameAvatarView avatarView = holder.getView(R.id.iv_avatar);
        // The sex-based default avatar is passed in as a fallback alongside the avatar and frame
        // URLs.
        avatarView.loadAvatar(notice.getAvatar_url(), BaseUtil.getDefaultAvatar(notice.getSex()), notice.getAvatar_frame_url());
        holder.setTextOrGone(R.id.tv_nickname, notice.getNickname());
        holder.setTextOrGone(R.id.tv_time, notice.getShow_at_text());
        // A like notice has no message; the row then shows only who liked.
        holder.setTextOrGone(R.id.tv_message, notice.getMessage());
        holder.setTextOrGone(R.id.tv_content, notice.getContent());
        holder.loadImage(R.id.iv_image, notice.getImage_url());
        // The image view is hidden when the notice has no image URL, even though loadImage was
        // still called.
        holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(notice.getImage_url()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The count is the presenter's current list size.
        return presenter.getNotices().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_dynamic_notify_t;
    }
}
