/*
 * Shows a list of Album images as grid cells and sizes each cell only after its bitmap has loaded.
 * A single image gets a fixed size by its shape: square 190×190dp, landscape 262×174dp or portrait
 * 166×243dp. With more than one image, every cell is a square one third of the available width.
 * Taps on an image are reported by position to the OnAlbumClickListener passed to setListener.
 */
package app.dynamic2;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import c.m.m.topic_square.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public ImageLoader imageLoader;
    /**
     * The same list is used for counting and for binding, so it must not change between a notify
     * call and binding.
     */
    public List<Album> albums;
    public OnAlbumClickListener listener;

    public AlbumAdapter(List<Album> albums) {
        super();
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_topic_album_kiwi;
    }

    /**
     * Created once per holder. It reads the position at click time through getAdapterPosition, so
     * it stays correct after items move. There is no null check, so setListener must be called
     * before the user can tap.
     */
    public class AlbumClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public AlbumClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            listener.onAlbumClick(holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewHolderCreated(ItemHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        viewHolder.getView(R.id.iv_image).setOnClickListener(new AlbumClickListener(viewHolder));
    }

    @Override
    public void bindItem(ItemHolder viewHolder, int position) {
        Album album = albums.get(position);
        // The album is stored in the item view's tag by reference. The load callback compares
        // against this tag, so a bitmap that arrives after the view was rebound to another album
        // is dropped.
        viewHolder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                // A null bitmap leaves the cell at its layout-defined size and image.
                if (bitmap != null && viewHolder.itemView.getTag(R.id.iv_image) == album) {
                    RoundedImageView roundedImageView = (RoundedImageView) viewHolder.getView(R.id.iv_image);
                    roundedImageView.setImageBitmap(bitmap);
                    int screenWidthPixels = DisplayHelper.getWidthPixels();
                    int horizontalSpace = DisplayHelper.dp2px(15);
                    // Example: a 1080px-wide screen where dp2px(15) gives 45 yields 1080*296/375 =
                    // 852, minus 45, so inWidth is 807.
                    int inWidth = ((screenWidthPixels * 296 / 375) - horizontalSpace);
                    int inHeight = screenWidthPixels * 221 / 375;
                    int verticalSpace = DisplayHelper.dp2px(15);
                    ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                    // The cell size depends on how many albums are in the list, not on this
                    // bitmap's position in it.
                    if (albums.size() == 1) {
                        // 等宽
                        if(bitmap.getWidth() == bitmap.getHeight()){
                            layoutParams.width = DisplayHelper.dp2px(190);
                            layoutParams.height = DisplayHelper.dp2px(190);
                        } else if(bitmap.getWidth() > bitmap.getHeight()){
                            layoutParams.width = DisplayHelper.dp2px(262);
                            layoutParams.height = DisplayHelper.dp2px(174);
                        } else{
                            layoutParams.width = DisplayHelper.dp2px(166);
                            layoutParams.height = DisplayHelper.dp2px(243);
                        }
                    } else {
                        // Continuing the example, if dp2px(5) gives 15, each cell is (807 - 15) /
                        // 3 = 264px square.
                        layoutParams.width = (inWidth - DisplayHelper.dp2px(5)) / 3;
                        layoutParams.height = (inWidth - DisplayHelper.dp2px(5)) / 3;
                    }
                    // The modified params are set back on the view so the new width and height
                    // take effect.
                    viewHolder.itemView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }
}
