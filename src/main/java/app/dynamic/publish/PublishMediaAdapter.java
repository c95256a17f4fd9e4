/*
 * Shows the publish screen's picked media as square grid cells and, while fewer than the
 * configured limit are picked, one trailing add cell. It reads the list, the limit and each item
 * from PublishPresenter and sends taps and deletions back to it, so the presenter's list must
 * already reflect a change before the adapter is refreshed. Video cells get a play overlay.
 */
package app.dynamic.publish;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.m.au.dynamiclist.R;

import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

import media.MediaTypes;

public class PublishMediaAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public PublishPresenter presenter;

    public ImageLoader imageLoader;

    public PublishMediaAdapter(PublishPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {

        // Each cell is square with side (shorter screen edge − 30dp) / 3, so three fit across in
        // either orientation; e.g. on a 1080×2340 screen where 30dp is 90px the side is (1080 −
        // 90) / 3 = 330px.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {
            layoutParams.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
            layoutParams.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
        } else {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        }

        holder.itemView.setLayoutParams(layoutParams);

        // Positions 0 to size−1 are media; the position equal to the list size is the add cell,
        // which exists only when getItemCount added it.
        if (position == presenter.getMediaList().size()) {//添加按钮
            holder.setVisibility(R.id.iv_add, View.VISIBLE);
            // Clearing the drawable keeps a recycled media image from showing on the add cell.
            holder.getImageView(R.id.iv_image).setImageDrawable(null);
            holder.setVisibility(R.id.iv_delete, View.GONE);
            holder.setVisibility(R.id.iv_play, View.GONE);

        } else {

            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            holder.setVisibility(R.id.iv_add, View.GONE);

            LocalMedia media = presenter.getMedia(position);
            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.loadImage(media.getPath(), (ImageView) holder.getView(R.id.iv_image));
            }

            if (MediaTypes.isVideo(media.getMimeType())) {
                holder.setVisibility(R.id.iv_play, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_play, View.GONE);
            }
        }


        // The add cell reports this click as well, with a position equal to the list size.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMediaClick(position);
            }
        });

        holder.setClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.delete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The add cell disappears once the list reaches the limit; e.g. with imageNum 6, three
        // items give 4 cells (the fourth is the add cell) and six items give 6.
        if (presenter.getMediaList().size() >= presenter.getImageNum()) {
            return presenter.getImageNum();
        }
        return presenter.getMediaList().size() + 1;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cmm_item_create_dynamic_auth;
    }
}
