/*
 * Shows one dynamic's comments or likes as recycler rows, reading the list from the presenter on
 * every call instead of holding its own, so the presenter's paging callbacks decide what the rows
 * show. The tab type given at construction picks the list, the row layout and whether message
 * text, the landlord marker and row taps are wired. Listeners are set once per holder when it is
 * created and look up the holder's current position at tap time, so they stay correct as rows are
 * reused.
 */
package app.dynamic.detail;

import android.content.Context;
import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.peltelor.main.at.R;

import java.util.List;
import java.util.Map;

/**
 * Comment rows (tab type 1) or like rows (any other type) of one dynamic, read from the presenter.
 */
public class DynamicCommentAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Built once from the context, so every comment row shares the same emoticon lookup when its
     * HTML text is rendered.
     */
    public Map<String, Emoticon> emoticonMap;
    public DynamicDetailPresenter presenter;
    public int tabType;

    public DynamicCommentAdapter(Context context, DynamicDetailPresenter presenter, int tabType) {
        this.presenter = presenter;
        this.tabType = tabType;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    public List<DynamicComment> getItems() {
        // Returns the presenter's own list object, so getItemCount and bindItem see whatever the
        // presenter's callbacks have appended or cleared since the last call.
        return tabType == 1 ? presenter.getComments() : presenter.getLikes();
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        View.OnClickListener clickListener = v -> {
            // Read at click time rather than captured at creation, because the holder is reused;
            // RecyclerView reports a negative position while the row is being removed, and the
            // upper bound covers a list that shrank after a refresh.
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= getItems().size()) {
                return;
            }
            // The same listener sits on the row and on the avatar, so the view id tells them
            // apart: the avatar opens the author's profile on either tab, while a row tap on the
            // comment tab opens the reply input for that position.
            if (v.getId() == R.id.iv_avatar) {
                presenter.getRouter().openUserDetail(getItems().get(position).getUser_id());
            } else if (tabType == 1) {
                presenter.openCommentInput(position);
            }
        };
        View.OnLongClickListener longClickListener = v -> {
            int position = holder.getAdapterPosition();
            if (tabType == 1 && position >= 0) {
                presenter.openCommentMenu(position);
            }
            // Returning true on both tabs consumes the long press, so no click fires after it and
            // a like row's long press does nothing.
            return true;
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        DynamicComment comment = getItems().get(position);
        FrameAvatarView avatarView = holder.getView(R.id.iv_avatar);
        // The default avatar is picked from the author's sex and passed alongside the url and
        // frame url.
        avatarView.loadAvatar(comment.getAvatar_url(), BaseUtil.getDefaultAvatar(comment.getSex()), comment.getAvatar_frame_url());
        holder.setTextOrGone(R.id.tv_nickname, comment.getNickname());
        holder.setTextOrGone(R.id.tv_time, comment.getShow_at_text());
        holder.setVisibility(R.id.iv_auth, comment.isReal_person_status() ? View.VISIBLE : View.GONE);
        // Message text and the landlord marker are bound only on the comment tab, matching the
        // layout chosen in getLayoutResId.
        if (tabType == 1) {
            HtmlTextView contentView = holder.getView(R.id.tv_content);
            contentView.setEmoticonMap(emoticonMap);
            contentView.setHtmlText(comment.getMessage());
            holder.setVisibility(R.id.tv_status, comment.isIs_landlord() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getLayoutResId() {
        return tabType == 1 ? R.layout.item_dynamic_comment_t : R.layout.item_dynamic_like_t;
    }
}
