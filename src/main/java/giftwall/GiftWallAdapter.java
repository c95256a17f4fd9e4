/*
 * Draws the presenter's flattened gift list as cells showing an image, a name and a count. A tap
 * hands the cell's gift to the presenter's view as a GiftWallView.
 */
package giftwall;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.Gift;

import peltelor.userdetail.R;

/**
 * One cell per kind of gift received: picture, name and how many.
 */
public class GiftWallAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final GiftWallPresenter presenter;

    public GiftWallAdapter(GiftWallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_gift_wall_kiwi;
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list, which refresh clears and refills in place.
        return presenter.getGifts().size();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        final Gift gift = presenter.getGifts().get(position);
        holder.loadImage(R.id.iv_gift, gift.getImage_url());
        holder.setText(R.id.tv_name, gift.getName());
        // The count gets an x prefix, so a gift with num 3 shows "x3".
        holder.setText(R.id.tv_num, "x" + gift.getNum());
        // The presenter's view must be a GiftWallView, or the cast in the click fails.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GiftWallView) presenter.getView()).onGiftSelected(gift);
            }
        });
    }
}
