/*
 * Binds ranking users from RankingPresenter into a three-column grid where the first three
 * positions share one row and every later position spans the full width. Positions 0 to 2 hold the
 * podium in the order second, first, third, so view types, background images and rank numbers are
 * mapped by position rather than by list order. Each row is bound from presenter.getUser, and a
 * tap reads the stored position back to hand the user to presenter.onUserClick.
 */
package app.ranking2;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import audio.AudioHelper;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;
import com.app.util.MLog;

/**
 * 排行榜列表适配器
 */
public class RankingAdapter extends BaseRecyclerAdapter<app.chat.holder.ItemHolder> {

    public RankingPresenter presenter;

    public RankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
        ImageLoader imageLoader = new ImageLoader();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }


    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_header_rangking_adapter;
        } else if (1 == viewType) {
            return R.layout.item_header_rangking_adapter_second;
        } else {
            return R.layout.item_header_rangking_adapter_normal;
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    /**
     * Position 1 holds first place and gets type 0; positions 0 and 2 get type 1; every other
     * position gets type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (1 == position) {
            return 0;
        } else if (position == 0 || 2 == position) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final GridLayoutManager layoutManager =
                new GridLayoutManager(context, 3);
        // Each of the first three positions takes one of the three spans so they sit side by side;
        // any later position takes all three and fills a row alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 3) return 1;
                else return 3;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void bindItem(ItemHolder vh, final int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // Background images follow the podium order: position 0 shows the second-place image, 1
        // the first-place image, 2 the third; later rows get none set here.
        if (position == 0) {
            vh.loadImageResourceById(R.id.iv_avatar_bg, R.mipmap.icon_voice_ranking_header_second);

        } else if (position == 1) {
            vh.loadImageResourceById(R.id.iv_avatar_bg, R.mipmap.icon_voice_ranking_header_first);
        } else if (position == 2) {
            vh.loadImageResourceById(R.id.iv_avatar_bg, R.mipmap.icon_voice_ranking_header_third);
        }
        vh.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        // Rank text undoes the podium swap: position 0 shows 2, position 1 shows 1, and any other
        // position shows position + 1, so 2 shows 3 and 5 shows 6.
        vh.setTextIfNotNull(R.id.tv_rank_num, (position == 0 ? 2 : position == 1 ? 1 : position + 1) + "");
        vh.setTextOrGone(R.id.tv_contribution, user.getScore_text());
        MLog.i("rankdebug", "presenter.getDataTag() =" + presenter.getDataTag());

        // Only the level view matching the tag is set and the other hidden; with any other tag
        // both are left as they are.
        if ("fortune".equals(presenter.getDataTag())) {
            vh.getLevelView(R.id.lv_charm).setVisibility(View.GONE);
            vh.getLevelView(R.id.lv_fortune).setLevel(user.getFortune_level_info());

        } else if ("charm".equals(presenter.getDataTag())) {
            vh.getLevelView(R.id.lv_fortune).setVisibility(View.GONE);
            vh.getLevelView(R.id.lv_charm).setLevel(user.getCharm_level_info());

        }
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            vh.setVisibility(R.id.iv_noble, View.VISIBLE);
            vh.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        } else {
            vh.setVisibility(R.id.iv_noble, View.GONE);
        }
        vh.setVisible(R.id.iv_auth, user.isRealAuthPerson());
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            vh.loadImage(R.id.iv_avatar, user.getAvatar_url());
        } else {
            // An empty avatar URL clears the image, so a recycled row does not keep the previous
            // user's avatar.
            vh.getImageView(R.id.iv_avatar).setImageResource(0);
        }
        SVGAImageView iconImageView = vh.getView(R.id.svga_tag);
        String h = user.getNameplate_url();
        // The nameplate defaults to 32x17 dp; when a size can be read from its URL, e.g. 40x20,
        // that size is converted from dp to pixels instead.
        Size size = BaseUtil.getImageSizeByUrl(h);
        int width = DisplayHelper.dp2px(32);
        int height = DisplayHelper.dp2px(17);
        if (size != null) {
            width = DisplayHelper.dp2px(size.getWidth());
            height = DisplayHelper.dp2px(size.getHeight());
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconImageView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        iconImageView.setLayoutParams(layoutParams);
        AudioHelper.loadNameplate(iconImageView, h);
        vh.setItemClickListener(clickListener, position);
    }


    /**
     * view 点击事件
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position is read from a tag stored under the clicked view's own id.
            int position = (int) view.getTag(view.getId());
            User user = presenter.getUser(position);
            if (user == null || user.getId() == 0) {
                return;
            }
            presenter.onUserClick(user);
        }
    };


}
