/*
 * Shows room modes as a grid of preview cards in one of two modes chosen by update(): shop mode,
 * with a buy row and price, or selection mode, with a check mark. The type string and the list are
 * replaced together by update(), and bindItem reads both. A single DoubleClickListener serves the
 * buy row, the preview button and the whole item, telling them apart by view id. The listener is
 * told to buy, preview or select.
 */
package com.module.lantaren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.model.protocol.bean.RoomMode;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;

import java.util.List;

import app.ui2.DoubleClickListener;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

public class LantaRenModeAdapter extends BaseRecyclerAdapter<ItemHolder> {
    public OnModeActionListener listener;
    public List<RoomMode> modes;
    public Context context7;

    public LantaRenModeAdapter(Context context) {
        context7 = context;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        RoomMode mode = modes.get(position);
        if (mode == null) return;
        int iv_mode_bg = R.id.iv_mode_bg;
        ViewGroup.LayoutParams lp = holder.getView(iv_mode_bg).getLayoutParams();
        // Each card is half the real window width minus 15dp: on a 1080px screen at density 3 that
        // is 540 minus 45, or 495px wide, and 220dp high.
        lp.width = DisplayHelper.getWindowRealWidth(context7) / 2 - DisplayHelper.dp2px(15);
        lp.height = DisplayHelper.dp2px(220);
        holder.getView(iv_mode_bg).setLayoutParams(lp);
        AnsenRelativeLayout v = (AnsenRelativeLayout) holder.getView(R.id.container);
        // The selected state is cleared first so that a recycled card in shop mode never keeps a
        // previous mode's selection.
        v.setSelected(false);
        if (TextUtils.equals("shop", type)) {
            holder.setVisibility(R.id.ll_buy, View.VISIBLE);
            holder.setVisibility(R.id.iv_check, View.GONE);
            // The price label's first two characters get white color and a 15dp size; the rest
            // keeps the layout's style.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.format("购买（价格：%d", mode.getPrice()));
            stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setTextIfNotNull(R.id.tv_price, stringBuilder);
        } else {
            holder.setVisibility(R.id.ll_buy, View.GONE);
            holder.setVisible(R.id.iv_check, mode.isIs_selected());
            v.setSelected(mode.isIs_selected());
        }
        v.resetBackground();
        holder.setTextOrGone(R.id.tv_title, mode.getTitle());
        holder.setTextOrGone(R.id.tv_expire, mode.getExpire_text());
        holder.loadImage(iv_mode_bg, mode.getPreview_image_url());
        // All three click targets share clickListener and carry the position, which onNormalClick
        // uses to find the mode.
        holder.setClickListenerWithTag(R.id.ll_buy, clickListener, position);
        holder.setClickListenerWithTag(R.id.iv_preview, clickListener, position);
        holder.setItemClickListener(clickListener, position);
    }


    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Reads the position stored under the view's own id as the tag key, then picks the
            // action by that id.
            int position = (int) view.getTag(view.getId());
            if (listener == null) return;
            RoomMode mode = modes.get(position);
            if (view.getId() == R.id.iv_preview) {
                listener.onPreview(mode);
            } else if (view.getId() == R.id.ll_buy) {
                listener.onBuy(mode);
            } else {
                // Any other view is an item tap: every mode is deselected and only the tapped one
                // is marked, which keeps the selection single. Only the model flags change here,
                // and the cards show them on the next bind.
                for (RoomMode modes1 : modes) {
                    modes1.setIs_selected(false);
                }
                mode.setIs_selected(true);
                listener.onSelect(mode);
            }
        }
    };
    public String type;

    public void setListener(OnModeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modes == null ? 0 : modes.size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_lantaren_room_mode_bg_kiwi;
    }


    /**
     * bindItem compares type with "shop", so any other value, including null, gives the selection
     * layout.
     */
    public void update(List<RoomMode> modes, String type) {
        this.modes = modes;
        this.type = type;
        notifyDataSetChanged();
    }

    public interface OnModeActionListener {

        void onBuy(RoomMode mode);

        void onSelect(RoomMode mode);

        void onPreview(RoomMode mode);
    }
}
