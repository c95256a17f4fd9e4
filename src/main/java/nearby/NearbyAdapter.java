/*
 * RecyclerView adapter over the presenter's user list, which it reads and clears directly. Taps on
 * the accost button and on the row go back to the presenter with the row's current position. It
 * keeps the RecyclerView it is attached to, so pause can stop the accost SVGA animations on the
 * shown rows. That happens on detach and before clear.
 */
package nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ImageLoader;

import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.braletia.shape.AnsenTextView;
import com.peltelor.main.at.R;

/**
 * Rows of nearby users: avatar, nickname, monologue and the accost button (selected once rung).
 */
public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHolder> {
    private final ChatView presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * Set while attached and null after detach; isActive reports this.
     */
    private RecyclerView recyclerView;

    public NearbyAdapter(ChatView presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_accost, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = presenter.getUser(position);
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar);
        holder.nickname.setText(user.getNickname());
        holder.content.setText(user.getMonologue());
        // Selected once the user is rung, which accost sets on success.
        holder.accost.setSelected(user.isIs_ringed(), true);
        // The position is read at tap time; a row being removed gives -1, for which getUser
        // returns null and accost does nothing.
        holder.accost.setOnClickListener(v -> presenter.accost(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> presenter.openUser(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Paused before the reference is dropped, since pause needs it.
        pause();
        this.recyclerView = null;
    }

    public boolean isActive() {
        return recyclerView != null;
    }

    /** Stops the accost animations the shown rows play. */
    public void pause() {
        if (recyclerView == null) {
            return;
        }
        // Only rows currently laid out as children are checked.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            SVGAImageView svga = recyclerView.getChildAt(i).findViewById(R.id.svga_accost);
            if (svga != null && svga.isAnimating()) {
                svga.stopAnimation();
            }
        }
    }

    /** Drops the shown users until the next page arrives. */
    public void clear() {
        pause();
        // This is the presenter's own list, so the presenter's users are cleared too; its paging
        // state stays as it is.
        presenter.getUsers().clear();
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView content;
        final AnsenTextView accost;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            content = itemView.findViewById(R.id.tv_content);
            accost = itemView.findViewById(R.id.iv_svga_container);
        }
    }
}
