/*
 * Binds each recommended family held by the presenter into a list row, picking one of two row
 * layouts by whether the presenter's latest response asks for ranks. The adapter keeps no data of
 * its own: item count, per-position lookup and the rank flag are all read from the presenter at
 * call time. Binding fills the avatar, counts, rank badge, level, tag image, voice-room indicator
 * and join button. One click listener per holder sends join-button taps to the button's client URL
 * and other row taps to the family detail page.
 */
package family.recommend;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;

public class FamilyRecommendAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public FamilyRecommendPresenter presenter;
    /**
     * Indexed by list position, so only positions 0 to 2 get an icon; later ranked rows show their
     * number as text instead.
     */
    public int[] rankIcons = new int[]{R.mipmap.icon_rank_one, R.mipmap.icon_rank_two, R.mipmap.icon_rank_three};

    public FamilyRecommendAdapter(FamilyRecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        if (presenter.isShowRank()) {
            return R.layout.item_family_recommend_rank_adapter;
        }
        return R.layout.item_family_recommend_adapter_ekup;
    }

    @Override
    public void onViewHolderCreated(ItemHolder vh) {
        super.onViewHolderCreated(vh);
        // The same listener serves both the join button and the whole row, and it is created once
        // per holder. It looks up the family at click time from the holder's current adapter
        // position, so a recycled holder acts on the row it now shows.
        JoinClickListener clickListener = new JoinClickListener(vh);
        vh.setClickListener(R.id.tv_join, clickListener);
        vh.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(ItemHolder vh, int position) {
        Family family = presenter.getFamily(position);
        // The presenter returns null for any position outside its list; the row is then hidden,
        // and it is made visible again below because holders are reused.
        if (null == family) {
            vh.itemView.setVisibility(View.GONE);
            return;
        }
        vh.itemView.setVisibility(View.VISIBLE);

        // 显示家族图片
        FrameAvatarView iv_avatar = vh.getView(R.id.iv_avatar);
        iv_avatar.loadAvatar(
                family.getAvatar_url(), R.mipmap.icon_default_avatar,
                family.getAvatar_frame_url()
        );

        vh.setTextIfNotNull(R.id.tv_name, family.getName());
        vh.setTextIfNotNull(R.id.tv_member_num, family.getUser_num() + "人");
        vh.setTextIfNotNull(R.id.tv_active_num, family.getActive_score_text());
        vh.setTextIfNotNull(R.id.tv_detail, family.getDescriptions());
        // Ranks show only for the first ten positions. For example, position 0 shows the first
        // icon, while position 4 hides the icon and shows the text "5". Both views are set on
        // every bind so a reused holder drops its old badge.
        if (presenter.isShowRank() && position < 10) {
            if (position < 3) {
                vh.setVisibility(R.id.tv_rank, View.INVISIBLE);
                vh.setVisibility(R.id.iv_rank, View.VISIBLE);
                vh.loadImageResourceById(R.id.iv_rank, rankIcons[position]);
            } else {
                vh.setVisibility(R.id.tv_rank, View.VISIBLE);
                vh.setVisibility(R.id.iv_rank, View.INVISIBLE);
                vh.setTextIfNotNull(R.id.tv_rank, String.valueOf(position + 1));
            }
        } else {
            // Rows past the tenth, or any row when ranking is off, hide both the icon and the
            // number.
            vh.setVisibility(R.id.tv_rank, View.INVISIBLE);
            vh.setVisibility(R.id.iv_rank, View.INVISIBLE);
        }
        vh.itemView.setTag(family);
        LevelView levelView = vh.getLevelView(R.id.levelView);
        // Level display is skipped when the holder returns no level view.
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }

        // 标签
        AutoSvgaImageView svgaImageView = vh.getView(R.id.svga_tag);
        TagInfo tag = family.getTag();
        if (tag != null) {
            vh.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags are played as an animation from the URL; any other tag URL is loaded as a
            // still image into the same view.
            if (tag.isSvga()) {
                svgaImageView.playUrl(tag.getTag_url());
            } else {
                vh.loadImage(R.id.svga_tag, tag.getTag_url());
            }
        } else {
            vh.setVisibility(R.id.svga_tag, View.INVISIBLE);
            // Stopping the animation and clearing the drawable keep a reused row from still
            // showing the previous family's tag.
            svgaImageView.stopAnimation();
            svgaImageView.setImageDrawable(null);
        }
        Button button_info = family.getButton_info();

        // Only a status of 1 shows the voice-room icon and label. Any other value uses GONE, so
        // the hidden views take no space.
        if (family.getVoice_room_status() == 1) {
            vh.setVisibleOrGone(R.id.iv_voice_room_status, true);
            vh.setVisibleOrGone(R.id.tv_voice_room_status, true);
            vh.loadImageResource(R.id.iv_voice_room_status, R.mipmap.iocn_voice_room_status);
        } else {
            vh.setVisibleOrGone(R.id.iv_voice_room_status, false);
            vh.setVisibleOrGone(R.id.tv_voice_room_status, false);
        }

        if (button_info != null) {
            AnsenTextView tv_join = vh.getView(R.id.tv_join);
            // Button styling is applied only when getColor is non-empty. Inside that branch each
            // color is parsed only if its own string is set, and Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (!TextUtils.isEmpty(button_info.getColor())) {
                if (!TextUtils.isEmpty(button_info.getText_color())) {
                    tv_join.setTextColor(Color.parseColor(button_info.getText_color()));
                }
                if (!TextUtils.isEmpty(button_info.getStart_color())) {
                    tv_join.setStartColor(Color.parseColor(button_info.getStart_color()));
                }
                if (!TextUtils.isEmpty(button_info.getEnd_color())) {
                    tv_join.setEndColor(Color.parseColor(button_info.getEnd_color()));
                }
                if (!TextUtils.isEmpty(button_info.getStroke_color())) {
                    tv_join.setStrokeColor(Color.parseColor(button_info.getStroke_color()));
                    // The stroke is half a dp, converted to pixels for the current screen density.
                    tv_join.setStrokeWidth(DisplayHelper.dp2px(0.5f));
                }
                tv_join.setText(button_info.getContent());
                tv_join.resetBackground();
            }
            // The button text is set whether or not the styling branch ran.
            vh.setTextIfNotNull(R.id.tv_join, button_info.getContent());
        } else {
            // Without button info, the label is picked by whether the user has already joined this
            // family.
            vh.setTextIfNotNull(R.id.tv_join, family.isIs_join() ? "进入聊天" : "申请加入");
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getFamilies2().size();
    }

    public class JoinClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public JoinClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // getAdapterPosition gives -1 for a detached holder; getFamily returns null for it and
            // the click is ignored.
            Family family = presenter.getFamily(holder.getAdapterPosition());
            if (family == null) {
                return;
            }
            Button button_info = family.getButton_info();
            // Both click targets need button info, so a family without it ignores row taps as
            // well, including the one that would open its detail page.
            if (button_info == null) {
                return;
            }
            if (v.getId() == R.id.tv_join) {
                presenter.getCacheStore().openClientUrl(button_info.getClient_url());
            } else {
                // The detail page is opened by the family id converted to a string.
                presenter.getCacheStore().openFamilyDetail(String.valueOf(family.getId()));
            }

        }
    }

}
