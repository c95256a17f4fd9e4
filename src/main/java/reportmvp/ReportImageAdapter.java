/*
 * Shows the picked pictures followed by one add cell while fewer than the maximum are picked, so
 * with all four picked no add cell appears. Deletes go to the presenter and taps to the view, each
 * by position.
 */
package reportmvp;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.dordabex.report.R;

/**
 * The picked pictures, each with its delete mark, then the add cell while there is room.
 */
public class ReportImageAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final ReportPresenter presenter;

    public ReportImageAdapter(ReportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_report_image;
    }

    @Override
    public int getItemCount() {
        int count = presenter.getImages().size();
        // For 2 pictures out of 4 the count is 3, the last being the add cell; for 4 pictures it
        // stays 4.
        return count < presenter.getMaxImageCount() ? count + 1 : count;
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        // The add cell is the position just past the pictures, so it exists only when getItemCount
        // added it.
        final boolean add = position == presenter.getImages().size();
        if (add) {
            holder.setImageResource(R.id.iv_image, R.mipmap.icon_report_add_image);
        } else {
            holder.loadImage(R.id.iv_image, presenter.getImages().get(position).getPath());
        }
        holder.setVisible(R.id.iv_delete, !add);
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removeImage(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReportView) presenter.getView()).onImageClick(position);
            }
        });
    }
}
