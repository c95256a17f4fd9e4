/*
 * Lists either the comments or the likes of a post, decided by the viewType given to the
 * constructor. When viewType equals commentType (1), it uses the comment layout, the comment list
 * and HTML messages with emoticons; any other value uses the like layout and the like list. Rows
 * are read from the DynamicCallback by position. Each holder gets one click listener and one
 * long-click listener, and both read the adapter position only when they fire.
 */
package app.dynamiclist;

import android.content.Context;
import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.au.dynamiclist.R;

import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;

import java.util.Map;

public class DynamicCommentAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Loaded once in the constructor and handed to each row's HtmlTextView so emoticons in
     * messages can be drawn.
     */
    public Map<String, Emoticon> emoticonMap;
    /**
     * The fixed value meaning comment mode. viewType is compared against it in binding, clicks,
     * layout choice and item count.
     */
    public int commentType = 1;
    public int viewType = 1;

    public DynamicCallback callback;

    public DynamicCommentAdapter(Context context, DynamicCallback callback, int viewType) {
        this.callback = callback;
        this.viewType = viewType;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        CommentLongClickListener longClickListener = new CommentLongClickListener(holder);
        CommentClickListener commentClickListener = new CommentClickListener(holder);
        // The row and its content text share one long-click listener, so a long press on either
        // reports the same position.
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.getView(R.id.tv_content).setOnLongClickListener(longClickListener);
        holder.itemView.setOnClickListener(commentClickListener);//条目
        holder.getView(R.id.iv_avatar).setOnClickListener(commentClickListener);
        holder.getView(R.id.tv_content).setOnClickListener(commentClickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        DynamicComment dynamicComment = callback.getComment(position);
        if (dynamicComment == null) {
            return;
        }
        FrameAvatarView ivAvatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        ivAvatar.setAvatar(dynamicComment.getAvatar_url(), BaseUtil.getDefaultAvatar(dynamicComment.getSex()), dynamicComment.getAvatar_frame_url());

        holder.setTextOrGone(R.id.tv_nickname, dynamicComment.getNickname());
        holder.setTextOrGone(R.id.tv_time, dynamicComment.getShow_at_text());
        // The noble icon is loaded even when the view is hidden.
        holder.setVisible(R.id.iv_noble, dynamicComment.isNoble());
        holder.loadImage(R.id.iv_noble, dynamicComment.getNoble_icon_url());
        holder.setVisibility(R.id.iv_auth, dynamicComment.isReal_person_status() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_status, dynamicComment.isIs_landlord() ? View.VISIBLE : View.GONE);

        // Only comment mode shows the message and the floor label. The floor is 1-based, so
        // position 0 shows "1L".
        if (viewType == commentType) {
            HtmlTextView tvContent = (HtmlTextView) holder.getView(R.id.tv_content);
            tvContent.setEmoticonMap(emoticonMap);
            tvContent.setHtmlText(dynamicComment.getMessage());
            tvContent.setVisibility(View.VISIBLE);
            holder.setTextOrGone(R.id.tv_floor, (position + 1) + "L");
        }
    }

    public class CommentClickListener implements View.OnClickListener {

        public ItemHolder holder;

        public CommentClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // A negative position means the row no longer has a place in the adapter, so the click
            // is dropped.
            if (position < 0) {
                return;
            }

            int clickId = v.getId();
            // In comment mode the avatar opens the commenter's profile, and in like mode the
            // liker's profile. Any other view, such as the row or the content, calls onItemClick
            // with the row position.
            if (clickId == R.id.iv_avatar) {
                if (viewType == commentType) {
                    callback.getRouter().openUserDetail(callback.getCommentList().get(position).getUser_id());
                } else {
                    callback.getRouter().openUserDetail(callback.getLikeList().get(position).getUser_id());
                }
            } else {
                callback.onItemClick(position);
            }
        }
    }

    public class CommentLongClickListener implements View.OnLongClickListener {

        public ItemHolder holder;

        public CommentLongClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            int position = holder.getAdapterPosition();
            // Returning true consumes the long press, so no click is performed when the finger
            // lifts.
            callback.onCommentLongClick(position);
            return true;
        }
    }

    @Override
    public int getLayoutResId() {
        // The layout is fixed by viewType, which is set once in the constructor.
        return commentType == viewType ? R.layout.cmm_item_dynamic_comment_auth : R.layout.cmm_item_dynamic_like_auth;
    }

    @Override
    public int getItemCount() {
        // The count follows the list for the current mode, read fresh from the callback each time.
        if (viewType == commentType) {
            return callback.getCommentList().size();
        }
        return callback.getLikeList().size();
    }
}
