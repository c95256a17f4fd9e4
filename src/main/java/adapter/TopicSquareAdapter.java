/*
 * Rows for the feed header's hot topics, each showing "#" plus the name and the user count. The
 * data lives in the presenter and is read by position on each bind and each click. A tap opens the
 * topic through the presenter's cache store, but only if the topic allows it.
 */
package adapter;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.dynamic.DynamicPresenter;
import app.ui2.DoubleClickListener;

import com.app.model.protocol.bean.TopicSquare;
import com.module.dynamiclist.R;

/**
 * The hot topics in the feed's header; a tap opens the topic.
 */
public class TopicSquareAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public DynamicPresenter presenter;

    public TopicSquareAdapter(DynamicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_topic_dialog;
    }

    /**
     * The listener is set once per holder, and the position is looked up at click time, so a
     * recycled holder opens the topic it shows now.
     */
    @Override
    public void onViewHolderCreated(final ItemHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // getAdapterPosition can be NO_POSITION (-1) while the list changes, so the result
                // is null-checked.
                TopicSquare topic = presenter.getTopicSquare(holder.getAdapterPosition());
                // Topics whose can_click is false ignore taps.
                if (topic != null && topic.isCan_click()) {
                    presenter.getCacheStore().openTopic(topic);
                }
            }
        });
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        TopicSquare topic = presenter.getTopicSquare(position);
        // A topic named "music" is shown as "#music".
        holder.setText(R.id.tv_topic, "#" + topic.getName());
        holder.setText(R.id.tv_amount, String.valueOf(topic.getUser_amount()));
    }

    @Override
    public int getItemCount() {
        // Read fresh from the presenter each time, so the count matches what getTopicSquare can
        // return.
        return presenter.getTopicSquares().size();
    }
}
