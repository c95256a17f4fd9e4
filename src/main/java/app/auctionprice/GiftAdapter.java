/*
 * Shows the gifts with picture, name and price, and lets one be chosen. Selection is kept in each
 * Gift's is_selected flag. A tap moves the flag and redraws. Binding a flagged gift stores it as
 * selectedGift and writes its id into the presenter's form as gift_id.
 */
package app.auctionprice;

import app.ui.ImageLoader;

import android.view.View;

import com.app.model.protocol.bean.Gift;
import com.module.lantaren.R;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

public class GiftAdapter extends BaseRecyclerAdapter {


    public AuctionPriceSettingPresenter presenter;
    public Gift selectedGift;
    public ImageLoader imageLoader;

    public GiftAdapter(AuctionPriceSettingPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        // The listener sits on the whole row and reads the holder's position when tapped, not when
        // created.
        GiftClickListener clickListener = new GiftClickListener(holder);
        holder.setClickListener(R.id.root, clickListener);


    }

    public class GiftClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public GiftClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = holder.getAdapterPosition();
            if (v.getId() == R.id.root) {
                selectAt(GiftAdapter.this, position);
            }
        }

    }

    public static void selectAt(GiftAdapter adapter, int position) {
        adapter.selectItem(position);
    }

    public final void selectItem(int position) {

        Gift gift = presenter.getGift(position);
        if (gift == null)
            return;

        // A second tap on the chosen gift is ignored. No gift starts selected after a load, so
        // gift_id stays unset until the first tap.
        if (selectedGift == gift)
            return;

        gift.setIs_selected(true);

        if (selectedGift != null) {
            selectedGift.setIs_selected(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {

        Gift gift = presenter.getGift(position);
        if (gift == null)
            return;


        imageLoader.load(gift.getImage_url(), holder.getImageView(R.id.iv_gift));
        holder.setTextIfNotNull(R.id.tv_gift_name, gift.getName());
        holder.setTextIfNotNull(R.id.tv_gift_price,
                String.valueOf(gift.getPrice()));

        if (gift.isIs_selected()) {

            selectedGift = gift;
            if (presenter.getForm() != null) {
                if (presenter.getForm() != null) {
                    // The id arrives as text and is parsed to an int, so it must be a plain
                    // decimal number or parseInt throws NumberFormatException during binding.
                    presenter.getForm().gift_id = Integer.parseInt(selectedGift.getId());
                }
            }
        }

        // The background is shown only for the chosen gift. It is set on every bind because rows
        // are reused.
        holder.setVisible(R.id.iv_bg,gift.isIs_selected());

    }

    @Override
    public int getItemCount() {
        return presenter.getGifts().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_auction_price_gift;
    }

}
