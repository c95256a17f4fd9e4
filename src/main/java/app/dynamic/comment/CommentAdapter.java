/*
 * Shows the comments held by a CommentPresenter as recycler rows and sends row gestures back to
 * that presenter. The item count and the row data are both read from the presenter's comment list,
 * so the adapter keeps no copy of its own. Click and long-click listeners are made once per holder
 * and read the holder's current adapter position when an event fires, so a recycled row reports
 * the item it shows at that moment.
 */
package app.dynamic.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import html.HtmlImageHelper;

import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.peltelor.dynamic.R;

import java.util.Map;

public class CommentAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public CommentPresenter presenter;
    /**
     * Loaded once in the constructor and handed to every content view so that messages can render
     * emoticons.
     */
    public Map<String, Emoticon> emoticonMap;

    public CommentAdapter(Context context, CommentPresenter presenter) {
        this.presenter = presenter;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // One instance of each listener is shared by the row and its child views; the content text
        // view gets them as well, so presses on the message text reach the same handlers.
        LongClickListener longClickListener = new LongClickListener(holder);
        ClickListener clickListener = new ClickListener(holder);

        holder.itemView.setOnLongClickListener(longClickListener);
        holder.getView(R.id.tv_content).setOnLongClickListener(longClickListener);

        holder.itemView.setOnClickListener(clickListener);
        holder.getView(R.id.iv_avatar).setOnClickListener(clickListener);
        holder.getView(R.id.tv_content).setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        DynamicComment comment = presenter.getComment(position);
        // getComment returns null for out-of-range positions, and the row is then left as it was.
        if (comment == null)
            return;
        FrameAvatarView avatarView = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        // When no avatar URL is given, the default image is picked from the commenter's sex.
        avatarView.loadAvatar(comment.getAvatar_url(), BaseUtil.getDefaultAvatar(comment.getSex()), "");
        holder.setTextOrGone(R.id.tv_nickname, comment.getNickname());
        holder.setTextOrGone(R.id.tv_time, comment.getShow_at_text());

        holder.setVisible(R.id.iv_noble, comment.isNoble());
        holder.loadImage(R.id.iv_noble, comment.getNoble_icon_url());

        holder.setVisibility(R.id.iv_auth, comment.isReal_person_status() ? View.VISIBLE : View.GONE);

        holder.setVisibility(R.id.tv_status, comment.isIs_landlord() ? View.VISIBLE : View.GONE);
        HtmlTextView htmlTextView = (HtmlTextView) holder.getView(R.id.tv_content);
        // Each bind sets the map, text, visibility and callback again because a recycled view
        // still holds the previous comment's state.
        htmlTextView.setEmoticonMap(emoticonMap);
        htmlTextView.setHtmlText(comment.getMessage());
        htmlTextView.setVisibility(View.VISIBLE);
        htmlTextView.setCallback(contentCallback);

        // The floor label is the 1-based position with an "L" suffix: position 0 shows "1L" and
        // position 4 shows "5L". It is rebuilt on every bind, so shifted items get new labels.
        holder.setTextOrGone(R.id.tv_floor, (position + 1) + "L");
    }

    /**
     * One callback is shared by all content views; a link click ignores empty URLs, opens the URL
     * through the presenter's cache store and marks the presenter as replying.
     */
    public HtmlTextView.HtmlTextViewCallback contentCallback = new HtmlTextView.HtmlTextViewCallback(){

        @Override
        public void onImageClick() {
            HtmlImageHelper.attach(this);
        }

        @Override
        public void onLinkClick(View view, String url) {
            if(TextUtils.isEmpty(url))
                return;
            presenter.getCacheStore().openUrl(url);
            presenter.setReplying(true);
        }
    };

    @Override
    public int getItemCount() {
        // The count is read live from the presenter's list, so the adapter must be notified
        // whenever that list changes.
        return presenter.getComments().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_dynamic_comment_kiwi;
    }


    public class ClickListener implements View.OnClickListener {

        public ItemHolder holder;

        public ClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // This can be RecyclerView.NO_POSITION (-1) while a row is being removed; in the
            // avatar branch the failing list lookup is caught and the click does nothing.
            int position = holder.getAdapterPosition();
            // The avatar opens the commenter's profile, and every other wired view opens the
            // comment.
            if (v.getId() == R.id.iv_avatar) {
                try {
                    presenter.getCacheStore().openUserDetail(presenter.getComments().get(position).getUser_id());
                } catch (Exception e) {
                    return;
                }
                return;
            }
            presenter.openComment(position);
        }
    }

    public class LongClickListener implements View.OnLongClickListener {

        public ItemHolder holder;

        public LongClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it.
            int position = holder.getAdapterPosition();
            presenter.showCommentMenu(position);
            return true;
        }
    }
}
