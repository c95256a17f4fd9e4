/*
 * Shows one PK side's contributors as 32dp avatars and reports taps to an ItemClickListener. The
 * side is fixed at construction (myTeam) and goes back with every click. The team colour is a
 * separate flag, setRedTeam, applied to each avatar as its selected state. setData and setRedTeam
 * both refresh every row, so they can be called in either order.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.ImageLoader;

/**
 * One side's top contributors in a PK, as avatars; the side's team colour marks them.
 */
public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.AvatarHolder> {

    /**
     * Receives the tapped view, the user it shows and whether that user is on the viewer's own
     * side.
     */
    public interface ItemClickListener {
        void onItemClick(View view, User user, boolean myTeam);
    }

    /**
     * Fixed for the adapter's life; the same value goes with every click so one listener can serve
     * both sides' adapters.
     */
    private final boolean myTeam;
    private final List<User> users = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private ItemClickListener itemClickListener;
    /**
     * Applied to every avatar, not per user; false until setRedTeam is called.
     */
    private boolean redTeam;

    public ContributionAdapter(boolean myTeam) {
        this.myTeam = myTeam;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebinding all rows is needed because the flag is only read in onBindViewHolder.
     */
    public void setRedTeam(boolean redTeam) {
        this.redTeam = redTeam;
        notifyDataSetChanged();
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter; null
     * gives an empty adapter.
     */
    public void setData(List<User> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView avatar = new ImageView(parent.getContext());
        int size = DisplayHelper.dp2px(32);
        avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new AvatarHolder(avatar);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        // Captured as final so the click listener reports the user bound here, even if the list is
        // replaced later.
        final User user = users.get(position);
        imageLoader.displayImage(user.getAvatar_url(), holder.avatar);
        // The selected state lets the avatar's state-dependent drawables show the team colour.
        holder.avatar.setSelected(redTeam);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Taps before setItemClickListener is called are dropped.
                    itemClickListener.onItemClick(v, user, myTeam);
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
