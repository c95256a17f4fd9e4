/*
 * Binds users held by UserListPresenter to grid cells that show a square avatar sized from the
 * screen width, the nickname and the monologue. Each holder gets one click listener. A tap on the
 * call icon starts an audio call, and a tap elsewhere on the cell opens the presenter's video
 * view. The user is looked up from the holder's current adapter position at click time.
 */
package app.userlist2;

import app.api.ApiProvider;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import c.m.auth.recommend.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import app.session.AppSession;

public class UserListAdapter extends BaseRecyclerAdapter<ItemHolder> {
    public UserListPresenter presenter;
    public ImageLoader imageLoader;

    public UserListAdapter(UserListPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImageLoader();
    }

    @Override
    public void onViewHolderCreated(ItemHolder vh) {
        super.onViewHolderCreated(vh);
        // The listener is made once per holder and reads the position only when clicked, so it
        // stays correct after the holder is rebound to another row.
        ItemClickListener clickListener = new ItemClickListener(vh);
        vh.setClickListener(R.id.iv_call, clickListener);
        vh.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        User u = presenter.getUser(position);
        if (u == null) return;

        RoundedImageView imageView = holder.getView(R.id.iv_avatar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height are both the screen width minus 30 dp; for example, 1080 px at 3x
        // density gives 1080 - 90 = 990 px.
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        params.height = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        imageView.setLayoutParams(params);
        imageLoader.loadImage(u.getAvatar_url(), imageView);

        // This cast requires the list to use a GridLayoutManager.
        GridLayoutManager.LayoutParams itemParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        itemParams.leftMargin = DisplayHelper.dp2px(15);
        itemParams.rightMargin = DisplayHelper.dp2px(15);
        holder.itemView.setLayoutParams(itemParams);
        holder.itemView.setTag(R.id.iv_avatar, position);

        // getNickname must be non-null here because it is trimmed.
        holder.setTextOrGone(R.id.tv_nickname, u.getNickname().trim());
        // The monologue is set when non-empty; otherwise the view is cleared and hidden.
        if (!TextUtils.isEmpty(u.getMonologue())) {
            holder.setTextOrGone(R.id.tv_monologue, u.getMonologue());
        } else {
            holder.setTextOrGone(R.id.tv_monologue, "");
        }

        AnsenTextView tvVerify = holder.getView(R.id.tv_nickname);
        tvVerify.setEllipsize(TextUtils.TruncateAt.END);
        tvVerify.setMaxLines(1);
        tvVerify.setSingleLine();
        // The untagged tag becomes the holder itself; the keyed tag set above is stored
        // separately.
        holder.itemView.setTag(holder);

    }

    @Override
    public int getItemCount() {
        // Reads the presenter's list directly, so the count follows whatever the presenter has
        // appended.
        return presenter.getUsers().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cmm_item_newsets_auth_new;
    }


    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) during layout changes; getUser then
            // returns null and the click is ignored.
            int position = holder.getAdapterPosition();
            User u = presenter.getUser(position);
            if (u == null) return;
            if (v.getId() == R.id.iv_call) {
                // No new call starts while a call session is active.
                if (AppSession.getInstance().isCalling()) return;
                ApiProvider.getSessionApi().call(u, "audio");
            } else {
                presenter.openVideoAt(position);
            }
        }
    }
}
