/*
 * Shows the pictures of the user's album in a grid through the shared recycler adapter base,
 * reading the list straight from EditInfoHost on each call, so the rows follow the host's current
 * user without a copy.
 */
package app.editinfo;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.app.model.protocol.bean.Album;
import com.peltelor.main.at.R;

/**
 * The album row's pictures; a tap opens the album screen.
 */
public class AlbumAdapter extends BaseRecyclerAdapter<ItemHolder> {

    private final EditInfoHost host;

    public AlbumAdapter(EditInfoHost host) {
        this.host = host;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_editinfo_album_image_auth_t;
    }

    /**
     * The picture at the position is loaded each time the row binds; a tap goes through
     * DoubleClickListener's onNormalClick to the router's openVideo, whichever picture was tapped.
     */
    @Override
    public void bindItem(ItemHolder holder, int position) {
        Album album = host.getAlbums().get(position);
        holder.loadImage(R.id.iv_image, album.getFile_url());
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                host.getRouter().openVideo();
            }
        });
    }

    /**
     * When the user has no albums the host hands back an empty list, so the count is 0 rather than
     * a failure.
     */
    @Override
    public int getItemCount() {
        return host.getAlbums().size();
    }
}
