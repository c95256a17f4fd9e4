/*
 * Shows a tag made of an optional top icon and a tag image, which is either an SVGA animation or a
 * still image; update fills both from a TagInfo.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ImageLoader;

import com.app.model.protocol.bean.TagInfo;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;

public class WeekRankTagView extends FrameLayout {
    public SVGAImageView tagSvga;
    public ImageView topIcon;
    public ImageLoader imageLoader;


    public WeekRankTagView(@NonNull Context context) {
        this(context, null);
    }

    public WeekRankTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekRankTagView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WeekRankTagView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The inflated layout supplies both child views. The ImageLoader is created once here and
     * reused by every update.
     */
    public void initView() {
        imageLoader = new ImageLoader(-1);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_week_rank_tag, this, true);
        tagSvga = view.findViewById(R.id.svga);
        topIcon = view.findViewById(R.id.iv_top);
    }

    public void update(TagInfo tagInfo) {
        if (tagInfo == null) {
            return;
        }
        if (tagSvga == null) {
            return;
        }
        // An empty icon URL hides the icon with INVISIBLE, which keeps its space in the layout.
        if (TextUtils.isEmpty(tagInfo.getIcon_url())) {
            topIcon.setVisibility(View.INVISIBLE);
        } else {
            topIcon.setVisibility(View.VISIBLE);
            imageLoader.load(tagInfo.getIcon_url(), topIcon);
        }
        // The SVGA view shows both kinds of tag: an animation is played from the URL, and any
        // other tag is loaded into it as a still image. A null TagInfo or a missing SVGA view
        // leaves the view unchanged.
        if (tagInfo.isSvga()) {
            tagSvga.playUrl(tagInfo.getTag_url());
        } else {
            imageLoader.load(tagInfo.getTag_url(), tagSvga);
        }
        tagSvga.setVisibility(View.VISIBLE);

    }
}
