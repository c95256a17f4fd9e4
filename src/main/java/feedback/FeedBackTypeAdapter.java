/*
 * Binds one row per feedback type from the presenter's list. The row whose index equals the
 * presenter's selected type is marked selected, and a tap passes that row's index back to
 * selectType.
 */
package feedback;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import c.m.m.feedback.R;

/**
 * The kinds of feedback; the picked one shows selected.
 */
public class FeedBackTypeAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final FeedBackPresenter presenter;

    public FeedBackTypeAdapter(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_feedback_type_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getTypes().size();
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        holder.setText(R.id.tv_type, presenter.getTypes().get(position));
        // Selection is worked out again on every bind, so each row shows the presenter's selected
        // index as it was at its last bind.
        holder.getView(R.id.tv_type).setSelected(position == presenter.getSelectedType());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectType(position);
            }
        });
    }
}
