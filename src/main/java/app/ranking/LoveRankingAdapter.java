/*
 * Lists pairs from the presenter's love ranking, drawing rows from the fourth entry onward.
 * bindItem collapses the first three positions and fills the rest with rank number, both names and
 * avatars, and the score text. Each avatar gets the shared listener with the row position, and a
 * tap opens the detail page of that side's user through the presenter's cache store.
 */
package app.ranking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.app.model.protocol.bean.Love;

import app.group.ranking.R;

public class LoveRankingAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public RankingPresenter presenter;

    public LoveRankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // Counts every pair, including the three collapsed rows.
        return presenter.getLoveItems().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group_love_ranking_ileo;
    }

    /**
     * 显示or影藏ItemView
     */
    public void setItemVisible(ItemHolder holder, boolean isVisible) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Size and visibility are reset on both paths because a recycled holder may carry the
        // collapsed state from positions 0 to 2.
        if (isVisible) {
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        holder.itemView.setLayoutParams(param);
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position comes from the tag stored under the clicked view's id, which bindItem
            // sets through setClickListenerWithTag.
            int itemPosition = (int) v.getTag(v.getId());
            Love love = presenter.getLoveItems().get(itemPosition);
            if (love == null) {
                return;
            }
            // The clicked view's id picks the side; a click from any other view does nothing.
            if (v.getId() == R.id.iv_right_avatar) {
                //右边头像点击
                presenter.getCacheStore().openUserDetail(love.getRight_user_id());
            } else if(v.getId() == R.id.iv_left_avatar){
                //左边头像点击
                presenter.getCacheStore().openUserDetail(love.getLeft_user_id());
            }

        }
    };

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // The first three pairs are collapsed and not bound, so visible ranks start at 4.
        if (position < 3) { //前三影藏
            setItemVisible(holder, false);
            return;
        } else {
            setItemVisible(holder, true);
        }
        Love love = presenter.getLoveItems().get(position);
        if (love == null) {
            return;
        }
        // Rank text is the position plus one: position 3 shows "4".
        holder.setTextIfNotNull(R.id.tv_num, position + 1 + "");
        holder.setTextIfNotNull(R.id.tv_left_name, love.getLeft_nickname());
        // Each name is selected only when that side's sex is 0; the state is set on every bind, so
        // recycled rows never keep an old value.
        holder.setSelected(R.id.tv_left_name, love.getLeft_sex() == 0);
        holder.setSelected(R.id.tv_right_name, love.getRight_sex() == 0);
        holder.setTextIfNotNull(R.id.tv_right_name, love.getRight_nickname());
        holder.setTextOrGone(R.id.tv_contribution, love.getRank_value_text()); //亲密值

        holder.loadImageDefault(R.id.iv_right_avatar, love.getRight_avatar(), R.mipmap.icon_home_default);
        holder.loadImageDefault(R.id.iv_left_avatar, love.getLeft_avatar(), R.mipmap.icon_home_default);

        holder.setClickListenerWithTag(R.id.iv_right_avatar,clickListener, position);
        holder.setClickListenerWithTag(R.id.iv_left_avatar, clickListener, position);

    }


}
