/*
 * Shows the picked feedback pictures, plus one add cell after them while fewer than the
 * presenter's maximum are picked. Cells read the presenter's list directly. A delete removes the
 * picture through the presenter and redraws the whole grid. Taps on any cell go to the view's
 * onImageClick with the cell position.
 */
package feedback;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.m.feedback.R;

/**
 * The picked pictures, each with its delete mark, then the add cell while there is room.
 */
public class FeedBackImageAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final FeedBackPresenter presenter;

    public FeedBackImageAdapter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_feedback_image_cmm;
    }

    @Override
    public int getItemCount() {
        int count = presenter.getSelectedImages().size();
        // With a maximum of 3: 2 pictures give 3 cells, the last being the add cell; 3 pictures
        // give 3 cells and no add cell.
        return count < presenter.getMaxImageCount() ? count + 1 : count;
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        // The add cell is the one at the index just past the last picture.
        final boolean add = position == presenter.getSelectedImages().size();
        if (add) {
            holder.setImageResource(R.id.iv_image, R.mipmap.icon_report_add_image);
        } else {
            holder.loadImage(R.id.iv_image, presenter.getSelectedImages().get(position).getPath());
        }
        holder.setVisible(R.id.iv_delete, !add);
        // The listener is set on every cell but the delete mark is hidden on the add cell, so only
        // picture cells can be deleted.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removeImage(position);
                // Redraws every cell, so each cell's captured position matches the shortened list
                // again.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedBackView) presenter.getView()).onImageClick(position);
            }
        });
    }
}
