/*
 * Lists users of a group ranking from the presenter's user list, drawing rows from the fourth
 * entry onward. bindItem hides the first three positions by collapsing their rows and fills the
 * rest with rank number, name, contribution, avatar, age, level, noble icon and nameplate. The
 * level shown depends on the presenter's ranking type, fortune or otherwise charm. Taps go through
 * one shared listener that looks up the user by position and asks the presenter's cache store to
 * open that user's detail.
 */
package app.ranking;

import app.ui.ImageLoader;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import app.group.ranking.R;

public class GroupRankingAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public RankingPresenter presenter;

    public GroupRankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // Counts all entries, including the three hidden rows.
        return presenter.getUserItems().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group_ranking_jxqg;
    }
    public final void loadNameplate(SVGAImageView svgaImageView, String nameplate_tag_url) {
        // The ImageLoader is created before the null check and is used only for static nameplates.
        ImageLoader imageLoader = new ImageLoader(-1);
        if (svgaImageView == null) return;
        // An empty or null URL hides the nameplate, which also clears one left on a recycled
        // holder.
        if (TextUtils.isEmpty(nameplate_tag_url)) {
            svgaImageView.setVisibility(View.GONE);
        } else {
            svgaImageView.setVisibility(View.VISIBLE);
            // Any URL containing ".svga" is played as an animation; anything else switches the
            // view to static mode and loads the URL as an image.
            if (nameplate_tag_url.contains(".svga")) {//动态牌子
                svgaImageView.playUrl(nameplate_tag_url);
            } else {//静态牌子
                svgaImageView.setStaticMode(true);
                imageLoader.loadImage(nameplate_tag_url, svgaImageView);
            }
        }
    }

    /**
     * 显示or影藏ItemView
     */
    public void setItemVisible(ItemHolder holder, boolean isVisible) {
        // Assumes the row's layout params are RecyclerView.LayoutParams, as the cast requires.
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Both branches are needed because holders are reused: a row collapsed at position 0 may
        // later be bound at position 5 and must get its full size back.
        if (isVisible) {
            param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            // Setting both sizes to 0 makes the hidden row take no space in the list.
            param.height = 0;
            param.width = 0;
        }
        holder.itemView.setLayoutParams(param);
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Reads the row position from the tag stored under the clicked view's own id; bindItem
            // passes the position to setItemClickListener for this.
            int itemPosition = (int) v.getTag(v.getId());
            User user = presenter.getUserItems().get(itemPosition);
            // Null users in the list are skipped, so the tap does nothing.
            if (user == null) {
                return;
            }
            presenter.getCacheStore().openUserDetail(user.getId());
        }
    };

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // Positions 0, 1 and 2 are collapsed and never bound; the list shows ranks from 4 down.
        if (position < 3) { //前三影藏
            setItemVisible(holder, false);
            return;
        } else {
            setItemVisible(holder, true);
        }

        User user = presenter.getUserItems().get(position);
        if (user == null) {
            return;
        }
        // Rank text is the position plus one, so position 3 shows "4".
        holder.setTextIfNotNull(R.id.tv_num, position + 1 + "");
        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        holder.setTextOrGone(R.id.tv_contribution, user.getRank_value_text()); //贡献值

        holder.loadImageDefault(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_home_default);
        LevelView lv_level = (LevelView) holder.getView(R.id.lv_level); //等级
        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age); //年龄
        // The age view's selected state is on only when sex is 1.
        tv_age.setSelected(user.getSex() == 1, true);
        holder.setTextOrGone(R.id.tv_age, user.getAge());

        // Fortune rankings show the fortune level; every other ranking type, charm included, shows
        // the charm level.
        lv_level.setLevel(TextUtils.equals(presenter.getRankingType(), RankingPresenter.FORTUNE_TYPE) ?
                user.getFortune_level_info() : user.getCharm_level_info());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        // The divider is hidden only on the last row: with 10 users, position 9 hides it and
        // positions 3 to 8 show it.
        holder.setVisibility(R.id.view_line_split, presenter.getUserItems().size() - 1 == position ? View.GONE : View.VISIBLE);


        holder.setItemClickListener(clickListener, position);

        SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_nameplate_tag);
        loadNameplate(svgaImageView, user.getNameplate_url());
    }


}
