/*
 * Shows the presenter's medals as a grid, reading the list directly; a tap asks the presenter to
 * show that medal's detail.
 */
package medaladapter;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.Medals;
import com.module.medal.R;

import medalfragment.MedalFragmentPresenter;

/**
 * A medal per cell: its picture (dimmed while not earned) and name; a tap shows its detail.
 */
public class MedalAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final MedalFragmentPresenter presenter;

    public MedalAdapter(MedalFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_medal;
    }

    @Override
    public int getItemCount() {
        // The count is the presenter's list size, so it changes as pages load.
        return presenter.getMedals().size();
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        Medals medal = presenter.getMedals().get(position);
        holder.loadImage(R.id.iv_medal, medal.getImage_url());
        // Unearned medals are drawn at 40% opacity, earned ones fully opaque.
        holder.getView(R.id.iv_medal).setAlpha(medal.isObtained() ? 1f : 0.4f);
        holder.setText(R.id.tv_name, medal.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the row must be rebound if the list
                // shifts.
                presenter.openMedal(position);
            }
        });
    }
}
