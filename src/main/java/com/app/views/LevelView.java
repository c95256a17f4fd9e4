/*
 * Builds, in code, a horizontal row of an icon ImageView and a small single-line TextView.
 * setLevel hides the whole row for null. Otherwise it shows the row, loads the icon URL when there
 * is one, and writes the level number after a Lv. prefix.
 */
package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Level;

import app.ui.ImageLoader;

/**
 * A level badge: the level's icon followed by its number. A null level hides the view.
 */
public class LevelView extends LinearLayout {
    private final ImageView iconView;
    private final TextView levelText;
    private final ImageLoader imageLoader = new ImageLoader();

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        // The height matches the row and the width wraps, so adjustViewBounds lets the icon keep
        // its aspect ratio.
        iconView.setAdjustViewBounds(true);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        levelText = new TextView(context);
        // 10 sp, the unit that setTextSize(float) uses.
        levelText.setTextSize(10);
        levelText.setSingleLine(true);
        addView(levelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLevel(Level level) {
        if (level == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(level.level_icon_url)) {
            // An empty icon URL removes the icon from the layout, so the text moves to the start
            // of the row.
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            imageLoader.load(level.level_icon_url, iconView);
        }
        // Example: level 5 shows as Lv.5.
        levelText.setText("Lv." + level.level);
    }
}
