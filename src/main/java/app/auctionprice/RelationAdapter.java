/*
 * Shows the relation choices with a single one selected. Each Relation carries its own select
 * flag. selectItem moves that flag and redraws, and bindItem, on meeting a flagged relation,
 * remembers it in selectedRelation and copies its relation value into the presenter's form. After
 * a load the first relation is already flagged, so the first bind fills the form without a tap.
 */
package app.auctionprice;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.module.lantaren.R;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

public class RelationAdapter extends BaseRecyclerAdapter {

    public AuctionPriceSettingPresenter presenter;
    public AuctionsConfigP.Relation selectedRelation;

    public RelationAdapter(AuctionPriceSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        // Only taps on tv_choose are handled. The holder's current adapter position decides which
        // relation is picked.
        RelationAdapter.RelationClickListener clickListener = new RelationAdapter.RelationClickListener(holder);
        holder.setClickListener(R.id.tv_choose, clickListener);


    }

    public class RelationClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public RelationClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = holder.getAdapterPosition();
            if (v.getId() == R.id.tv_choose) {
                selectAt(RelationAdapter.this, position);
            }
        }

    }

    public static void selectAt(RelationAdapter adapter, int position) {
        adapter.selectItem(position);
    }

    public final void selectItem(int position) {

        AuctionsConfigP.Relation relation = presenter.getRelation(position);
        if (relation == null)
            return;

        // Reselecting the current relation does nothing. The old flag is cleared only after the
        // new one is set, so some relation is flagged at every step.
        if (selectedRelation == relation)
            return;

        relation.setSelect(true);

        if (selectedRelation != null) {
            selectedRelation.setSelect(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {

        AuctionsConfigP.Relation relation = presenter.getRelation(position);
        if (relation == null)
            return;

        holder.setTextIfNotNull(R.id.tv_choose,relation.getTitle());
        AnsenTextView tv_choose = (AnsenTextView) holder.getView(R.id.tv_choose);
        // The text view's selected state mirrors the flag on every bind, since rows are recycled
        // and may have shown another relation.
        tv_choose.setSelected(relation.isSelect());

        if (relation.isSelect()) {

            selectedRelation = relation;
            if (presenter.getForm() != null) {
                if (presenter.getForm() != null) {
                    presenter.getForm().relation = selectedRelation.getRelation();
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return presenter.getRelations().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_auction_price_setting;
    }

}
