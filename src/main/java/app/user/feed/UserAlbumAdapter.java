/*
 * Shows a user's album images as recycler cells, loading each bitmap asynchronously and sizing the
 * cell once the image arrives. Each item view is tagged with the album it is bound to, so a late
 * bitmap for a view that has since been recycled to another album is dropped. A single album gets
 * a size based on its orientation, while several albums get equal quarter-width squares. Taps pass
 * through DoubleClickListener's normal-click path to the registered OnAlbumClickListener, which
 * receives the holder's current adapter position.
 */
package app.user.feed;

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
import com.app.util.MLog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import peltelor.userdetail.R;

public class UserAlbumAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public List<Album> albums;
    public ImageLoader bitmapLoader;


    public UserAlbumAdapter(List<Album> list) {
        this.albums = list;
        this.bitmapLoader = new ImageLoader(-1);
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is made per holder rather than per bind; it reads the position at click
        // time, so a recycled holder still reports the item it currently shows.
        holder.getView(R.id.iv_image).setOnClickListener(new AlbumItemClickListener(holder));
    }

    @Override
    public void bindItem(final ItemHolder holder, int position) {
        final Album album = albums.get(position);
        // The tag is overwritten on every rebind, which lets the async callback below tell whether
        // this view still shows this album.
        holder.itemView.setTag(R.id.iv_image, album);
        bitmapLoader.loadBitmap(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap obj) {
                super.dataCallback(obj);
                // The check is by reference, so only the exact Album object bound last passes; a
                // null bitmap leaves the view unchanged.
                if (obj != null && holder.itemView.getTag(R.id.iv_image) == album) {
                    ((RoundedImageView) holder.getView(R.id.iv_image)).setImageBitmap(obj);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();


                    // A lone album is sized by shape: portrait 152x204 dp, landscape 200x150 dp,
                    // square half the screen width (1080 px wide gives 540x540 px).
                    if (albums.size() == 1) {
                        if (obj.getWidth() < obj.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(152);
                            layoutParams.height = DisplayHelper.dp2px(204);
                        } else if (obj.getWidth() > obj.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(200);
                            layoutParams.height = DisplayHelper.dp2px(150);
                        } else {
                            layoutParams.width = (DisplayHelper.getWidthPixels()  )/2;
                            layoutParams.height = (DisplayHelper.getWidthPixels() )/2;
                        }
                    } else {
                        // With several albums each cell is a quarter of the screen width less 5
                        // dp, using integer division; at 1080 px and density 3, (1080 - 15) / 4 =
                        // 266 px square.
                        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5 )) / 4;
                        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5 )) / 4;
                    }
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_user_detail_dynamic_album;
    }


    public class AlbumItemClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public AlbumItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            MLog.i("album", "" + holder.getAdapterPosition() + ":" + holder.getLayoutPosition());
            // setClickListener must have been called before any click, because the field is
            // dereferenced without a check.
            clickListener.onItemClick(holder.getAdapterPosition());
        }

    }

    public OnAlbumClickListener clickListener;

    public void setClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }
}
