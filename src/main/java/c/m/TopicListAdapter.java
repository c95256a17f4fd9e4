/*
 * Binds topic names and participant counts into list rows and reports which topic is tapped.
 * update copies the given list into topics. bindItem stores each row's position as a tag keyed by
 * R.id.tv_topic. The click listener attached to each holder at creation reads that tag, checks it
 * against topics and forwards the topic. getItemCount reads topics, so update must be called
 * before the list is laid out.
 */
package c.m;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.app.model.protocol.bean.TopicSquare;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public TopicClickListener itemClickListener;
    public List<TopicSquare> topics;

    public void setItemClickListener(TopicClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        holder.itemView.setOnClickListener(new TopicListAdapter.TopicItemClickListener(holder));

    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        TopicSquare topic = topics.get(position);
        // Null entries are left unbound and get no position tag.
        if(topic==null){
            return;
        }
        // The position is kept on the item view for the click listener
        holder.itemView.setTag(R.id.tv_topic,new Integer(position));
        holder.setTextOrGone(R.id.tv_topic,topic.getName());
        // The count is inserted through %s, so a value of 12 shows as "12人参与".
        holder.setTextOrGone(R.id.tv_amount,String.format("%s人参与",topic.getUser_amount()));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_topic_dialog;
    }

    public void update(List<TopicSquare> list) {
        // A fresh copy is made, so later changes to the caller's list do not reach the adapter.
        this.topics  =  new ArrayList<TopicSquare>();
        if(list!=null){
            this.topics.addAll(list);
            notifyDataSetChanged();
        }
    }

    public class TopicItemClickListener extends DoubleClickListener {
        public ItemHolder holder;
        public TopicItemClickListener(ItemHolder holder) {

            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = (int) holder.itemView.getTag(R.id.tv_topic);
            // The check drops a stored position that is outside the current list, for example 5
            // when only 3 topics remain after an update.
            if (position >= topics.size()||position <0) {
                return;
            }
            itemClickListener.onTopicClicked(topics.get(position));
        }
    }

    public interface TopicClickListener{
        public abstract void onTopicClicked(TopicSquare topic);
    }
}
