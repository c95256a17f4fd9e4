/*
 * Binds the presenter's user list to rows inflated from a layout, caching each row's three views
 * in its holder. The count and the items are read from the presenter on every call, so the
 * presenter's list is the only data source and notifying the adapter is up to whoever changes it.
 */
package recommend;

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
 * The rows of a recommended-users list: avatar, nickname and monologue; a tap opens the user.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private final RecommendPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_auth_t, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getUser returns null out of range, but getItemCount reads the same list, so bound
        // positions are in range.
        User user = presenter.getUser(position);
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar);
        holder.nickname.setText(user.getNickname());
        holder.content.setText(user.getMonologue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is read at click time rather than the
                // bound one, so a row moved by later changes opens the right user; openUser
                // ignores -1.
                presenter.openUser(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getList().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
