/*
 * Shows a grid of album thumbnails for one post, loading each bitmap asynchronously through
 * ImageLoader and then sizing the cell to match. Each bound row is tagged with its Album so that a
 * bitmap arriving after the holder was rebound is dropped. How big a cell is depends on whether
 * the list has one image (sized by its aspect ratio) or several (square thirds). A tap on the
 * image goes through one AlbumClickListener per holder to the OnAlbumClickListener.
 */
package app.dynamic3;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.peltelor.main.at.R;

import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public static int MODE_FULL = 1;

    /**
     * Outside MODE_FULL, getItemCount caps the grid at three items.
     */
    public int displayMode = MODE_FULL;

    public List<Album> albums;
    public ImageLoader imageLoader;

    public OnAlbumClickListener itemClickListener;

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps the caller's list itself, so getItemCount and the single-image check read whatever
     * that list holds at the time.
     */
    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setItemClickListener(OnAlbumClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        holder.getView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        Album album = albums.get(position);
        // Holders are recycled, so this tag is compared in the callback below. A load started for
        // an earlier album returns without touching the view that now shows another one.
        holder.itemView.setTag(R.id.iv_image, album);
        imageLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                if (holder.itemView.getTag(R.id.iv_image) != album) {
                    return;
                }
                if(bitmap != null){
                    // 设置Bitmap到ImageView
                    RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.iv_image);
                    imageView.setImageBitmap(bitmap);

                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Example at 1080 px screen width and density 3 (15dp = 45 px): 1080*296/375 =
                    // 852 after integer division, minus 45 gives 807.
                    int width = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
                    int height = DisplayHelper.getWidthPixels() * 221 / 375;
                    int gap = DisplayHelper.dp2px(15);
                    // Only a one-image list gets the ratio-based fixed sizes; any larger list uses
                    // equal squares.
                    if (albums.size() == 1) {
                        //单张图片的显示时，按不同比例宽高显示
                        if (bitmap.getWidth() == bitmap.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(190 );
                            layoutParams.height = DisplayHelper.dp2px(190);
                        }
                        //横向图片
                        else if (bitmap.getWidth() > bitmap.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(262);
                            layoutParams.height = DisplayHelper.dp2px(174);
                        }
                        //纵向图片
                        else {
                            layoutParams.width = DisplayHelper.dp2px(166);
                            layoutParams.height = DisplayHelper.dp2px(243);
                        }
                    }else{
                        // Three squares per row with 5dp taken out first; with width 807 and 5dp =
                        // 15 px, each side is (807-15)/3 = 264 px.
                        layoutParams.width = (width - DisplayHelper.dp2px(5)) / 3;
                        layoutParams.height = (width - DisplayHelper.dp2px(5)) / 3;
                    }
                    holder.itemView.setLayoutParams(layoutParams);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        if(albums == null){
            return 0;
        }
        if (displayMode == MODE_FULL) {
            return albums.size();
        } else {
            return albums.size() <= 3 ? albums.size() : 3;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_dynamic_album_t;
    }

    /**
     * Reads the position at click time rather than capturing it at bind, so the index stays right
     * after items move.
     */
    public class AlbumClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public AlbumClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // setItemClickListener must have been called before any tap. getAdapterPosition
            // returns RecyclerView.NO_POSITION when the holder no longer maps to an item.
            itemClickListener.onItemClick(holder.getAdapterPosition());
        }
    }
}
