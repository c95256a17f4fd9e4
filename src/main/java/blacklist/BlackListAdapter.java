/*
 * Shows the blocked users held by BlackListPresenter as rows with an avatar, a nickname and an
 * unblock button. The adapter keeps no list of its own: its count and rows read
 * presenter.getUsers() on every call. The presenter's list must therefore change before the
 * adapter is notified. The unblock button hands its row's user back to the presenter.
 */
package blacklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ImageLoader;

import c.m.m.mysetting.R;

import com.app.model.protocol.bean.User;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> {
    private final BlackListPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public BlackListAdapter(BlackListPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist_cmm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the click acts on the user bound here, not on whatever the holder
        // shows after being reused.
        final User user = presenter.getUsers().get(position);
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar);
        holder.nickname.setText(user.getNickname());
        holder.unblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.unblack(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * The three row views are looked up once per inflated row, so binding only sets data.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView unblack;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            unblack = itemView.findViewById(R.id.tv_unblack);
        }
    }
}
