/*
 * Adapter with two modes fixed by its constructor. List mode reads users from
 * app.userlist.UserListPresenter and card mode from this package's UserListPresenter; a non-null
 * cardPresenter selects card mode in view creation, binding and count. Buttons report the adapter
 * position at click time to the presenter. The adapter keeps the RecyclerView it is attached to,
 * and pause and release walk its shown rows to stop accost animations and drop their callbacks;
 * detaching runs release.
 */
package userlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;

import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.braletia.shape.AnsenTextView;
import com.peltelor.main.at.R;

/**
 * Rows of recommended users (avatar, nickname, monologue, accost button selected once rung; a tap
 * opens the user), or, built for the swipe cards, one full-screen card per user over a looping
 * range (follow, message and call buttons).
 */
public class UserListAdapter extends RecyclerView.Adapter<ItemHolder> {
    private app.userlist.UserListPresenter presenter;
    /**
     * Only one of the two presenters is set, and which one is set decides the mode.
     */
    private UserListPresenter cardPresenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * Set on attach and cleared on detach; pause and release do nothing without it.
     */
    private RecyclerView recyclerView;

    public UserListAdapter(app.userlist.UserListPresenter presenter) {
        this.presenter = presenter;
    }

    public UserListAdapter(UserListPresenter presenter, Context context) {
        this.cardPresenter = presenter;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = cardPresenter != null ? R.layout.item_user_transition_cmm : R.layout.item_user_accost;
        ItemHolder holder = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        // The holder is stored as the item view's tag, so it can be read back from the view.
        holder.itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (cardPresenter != null) {
            bindCard(holder, position);
            return;
        }
        final User user = presenter.getUser4(position);
        imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
        ((TextView) holder.getView(R.id.tv_nickname)).setText(user.getNickname());
        ((TextView) holder.getView(R.id.tv_content)).setText(user.getMonologue());
        AnsenTextView accost = holder.getView(R.id.iv_svga_container);
        // The accost button shows as selected once the user has been rung.
        accost.setSelected(user.isIs_ringed(), true);
        accost.setOnClickListener(v -> presenter.ringUser(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> presenter.getCacheStore().openUserDetail(user.getId()));
    }

    private void bindCard(ItemHolder holder, int position) {
        User user = cardPresenter.getUser(position);
        // Keyed by tiktok_view, this tag carries the bound user for code that holds only the
        // card's view.
        holder.itemView.setTag(R.id.tiktok_view, user);
        ((TextView) holder.getView(R.id.tv_nickname)).setText(user.getNickname());
        // The follow button is hidden once the user is followed.
        holder.getView(R.id.iv_follow).setVisibility(user.isFollowing() ? View.GONE : View.VISIBLE);
        holder.getView(R.id.iv_follow).setOnClickListener(v -> cardPresenter.followUser(holder.getAdapterPosition()));
        holder.getView(R.id.tv_message).setOnClickListener(v -> cardPresenter.onItemAction(holder.getAdapterPosition()));
        holder.getView(R.id.tv_call).setOnClickListener(v -> cardPresenter.showItemDetail(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        if (cardPresenter != null) {
            // An empty list shows no cards. Otherwise the count is Integer.MAX_VALUE, and each
            // position up to it goes unchanged to getUser.
            return cardPresenter.getUserItems().isEmpty() ? 0 : Integer.MAX_VALUE;
        }
        return presenter.getUserItems().size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // release runs first because it needs recyclerView to reach the rows.
        release();
        this.recyclerView = null;
    }

    public boolean isAttached() {
        return recyclerView != null;
    }

    /** Stops the accost animations the shown rows play. */
    public void pause() {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Rows without an svga_accost view are skipped.
            SVGAImageView svga = recyclerView.getChildAt(i).findViewById(R.id.svga_accost);
            if (svga != null && svga.isAnimating()) {
                svga.stopAnimation();
            }
        }
    }

    /** As pause, and the animations' callbacks are let go. */
    public void release() {
        pause();
        // Checked again because pause's early return does not end this method.
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            SVGAImageView svga = recyclerView.getChildAt(i).findViewById(R.id.svga_accost);
            if (svga != null) {
                svga.setCallback(null);
            }
        }
    }
}
