/*
 * Shows one 32dp square avatar per user in the room's rank list, loaded through an ImageLoader
 * with the default avatar as placeholder. update replaces the user list, onBindViewHolder reads it
 * by position, and every avatar sends the same online-list callback whichever user it shows.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;
import com.module.lantaren.newviews.LantaRenTopView;

import java.util.ArrayList;
import java.util.List;

import app.ui.ImageLoader;

/**
 * The avatars of a voice room's top online users; a tap on one opens the online list.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.AvatarHolder> {
    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private LantaRenTopView.TopCallBack callBack;

    /**
     * Swaps the whole list but does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged or similar after it. A null rank or a null user list leaves the adapter
     * empty.
     */
    public void update(RoomRank roomRank) {
        users.clear();
        if (roomRank != null && roomRank.getUsers() != null) {
            users.addAll(roomRank.getUsers());
        }
    }

    public void setCallBack(LantaRenTopView.TopCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView avatar = new ImageView(parent.getContext());
        // The size is converted from dp, so the avatar keeps the same physical size on every
        // screen density.
        int size = DisplayHelper.dp2px(32);
        avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new AvatarHolder(avatar);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        // The default avatar mipmap is shown while the image loads and when the user has no usable
        // url.
        imageLoader.displayImage(users.get(position).getAvatar_url(), holder.avatar, R.mipmap.icon_default_avatar);
        // The listener ignores position: tapping any avatar opens the full online list, not that
        // user's profile.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback has been set until setCallBack is called, so taps before then do
                // nothing.
                if (callBack != null) {
                    callBack.onOnlineListClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class AvatarHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        AvatarHolder(ImageView itemView) {
            super(itemView);
            avatar = itemView;
        }
    }
}
