/*
 * Binds the presenter's selected media to a grid of square cells, with a trailing add cell until
 * the presenter's limit is reached. Each bind sizes the cell, shows either the add icon or a
 * thumbnail with delete and play markers, and routes taps back to the presenter's onItemClick and
 * delete. The list and the limit are read from CreateDynamicPresenter at bind time.
 */
package publish;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import media.MediaTypes;
import app.ui.ImageLoader;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;

public class MediaAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public CreateDynamicPresenter presenter;
    public ImageLoader imageLoader;


    public MediaAdapter(CreateDynamicPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_create_dynamic_t;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // Square cells: three per row, based on the shorter screen side
        ViewGroup.LayoutParams layout = holder.itemView.getLayoutParams();
        // Example: on a 1080 by 1920 portrait screen where dp2px(30) returns 90, cells are (1080 -
        // 90) / 3 = 330 px; in landscape the height is used, so the size stays the same after
        // rotation.
        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {
            layout.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
            layout.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
        } else {
            layout.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            layout.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        }
        holder.itemView.setLayoutParams(layout);
        // The position equal to the list size is the add cell, which exists only when getItemCount
        // returned size + 1; its image is cleared because a recycled holder may still show an
        // earlier thumbnail.
        if (position == presenter.getSelectedMedia().size()) {
            holder.setVisibility(R.id.iv_add, View.VISIBLE);
            holder.getImageView(R.id.iv_image).setImageDrawable(null);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_play, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.iv_add, View.GONE);
            LocalMedia media = presenter.getMedia(position);
            // An item with an empty path keeps whatever image the holder already shows.
            if (!TextUtils.isEmpty(media.getPath())){
                imageLoader.displayImage(media.getPath(), (ImageView) holder.getView(R.id.iv_image));
            }
            if (MediaTypes.isVideo(media.getMimeType())){
                holder.setVisibility(R.id.iv_play, View.VISIBLE);
            }else {
                // The play marker is reset explicitly because the holder may be reused from a
                // video cell.
                holder.setVisibility(R.id.iv_play, View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so a tap on the add cell passes the list
                // size on to the view.
                presenter.onItemClick(position);
            }
        });

        holder.setClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon is hidden on the add cell, so this fires only for real items.
                presenter.delete(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One extra cell for the "add" button until the limit is reached
        if (presenter.getSelectedMedia().size() >= presenter.getMaxCount()){
            return presenter.getMaxCount();
        }else {
            return presenter.getSelectedMedia().size() + 1;
        }
    }
}
