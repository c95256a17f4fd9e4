/*
 * Shows the duration options as a list with one choice selected at a time. The select flag lives
 * on each Duration object. A tap moves the flag and redraws. Binding an item whose flag is set
 * records it as selectedDuration and copies its day into the presenter's form.
 */
package app.auctionprice;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.module.lantaren.R;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

public class DurationAdapter extends BaseRecyclerAdapter {

    public AuctionPriceSettingPresenter presenter;
    public AuctionsConfigP.Duration selectedDuration;

    public DurationAdapter(AuctionPriceSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        // One listener per holder. The position is read at click time, so it follows moves of the
        // holder rather than the position it was first bound at.
        DurationAdapter.DurationClickListener clickListener = new DurationAdapter.DurationClickListener(holder);
        holder.setClickListener(R.id.tv_choose, clickListener);


    }

    public class DurationClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public DurationClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = holder.getAdapterPosition();
            if (v.getId() == R.id.tv_choose) {
                selectAt(DurationAdapter.this, position);
            }
        }

    }

    public static void selectAt(DurationAdapter adapter, int position) {
        adapter.selectItem(position);
    }

    public final void selectItem(int position) {

        AuctionsConfigP.Duration duration = presenter.getDuration(position);
        if (duration == null)
            return;

        // Tapping the current choice does nothing. Otherwise the new item is flagged before the
        // old one is cleared, and selectedDuration is only reassigned when the redraw binds it.
        if (selectedDuration == duration)
            return;

        duration.setSelect(true);

        if (selectedDuration != null) {
            selectedDuration.setSelect(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {

        AuctionsConfigP.Duration duration = presenter.getDuration(position);
        if (duration == null)
            return;

        holder.setTextIfNotNull(R.id.tv_choose,duration.getTitle());
        AnsenTextView tv_choose = (AnsenTextView) holder.getView(R.id.tv_choose);
        tv_choose.setSelected(duration.isSelect());

        // Binding is what updates the form, so form.days changes only after notifyDataSetChanged
        // has rebound the newly selected row. For example, tapping row 2 flags it, and the redraw
        // then binds it and writes its day.
        if (duration.isSelect()) {

            selectedDuration = duration;
            if (presenter.getForm() != null) {
                if (presenter.getForm() != null) {
                    presenter.getForm().days = selectedDuration.getDay();
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return presenter.getDurations().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_auction_price_setting;
    }

}
