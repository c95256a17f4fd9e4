/*
 * Adapter whose rows are RecommendPresenter's user list. The count is that list's size, each row
 * binds the user at its position, and taps are reported to the presenter's view.
 */
package userlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ImageLoader;

import com.app.model.protocol.bean.User;
import com.peltelor.main.at.R;

/**
 * The video-dating hub's grid cells: avatar and nickname; a tap goes to the view.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private final RecommendPresenter presenter;
    /**
     * Built with the default avatar resource and shared by all rows.
     */
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p2p_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = presenter.getUser(position);
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar);
        holder.nickname.setText(user.getNickname());
        // The position is read at tap time, so the view gets the row's current place even after
        // items move.
        holder.itemView.setOnClickListener(v -> presenter.view.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list each time, so the count follows its changes.
        return presenter.getUserItems().size();
    }

    /**
     * Finds the avatar and nickname views once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
        }
    }
}
