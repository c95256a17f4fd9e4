/*
 * Rows for the feed header's love stories: the count comes from the presenter, and each row is the
 * love-story layout inflated by the base adapter.
 */
package adapter;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.dynamic.DynamicPresenter;

import com.module.dynamiclist.R;

/**
 * The love stories in the feed's header.
 */
public class LoveStoryAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Public and read on every getItemCount call, so the row count follows the presenter's current
     * data.
     */
    public DynamicPresenter presenter;

    public LoveStoryAdapter(DynamicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_love_story;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The presenter owns the data; the adapter keeps no copy.
        return presenter.getLoveStoryCount();
    }
}
