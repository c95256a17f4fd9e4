package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space px between items. The first headerCount items get none. Type 0 spaces a list (space
 * under each item); type 1 spaces a grid (half the space on every side of each cell).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int headerCount;
    private final int type;

    public SpaceItemDecoration(int space, int headerCount, int type) {
        this.space = space;
        this.headerCount = headerCount;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < headerCount) {
            return;
        }
        if (type == 1 && parent.getLayoutManager() instanceof GridLayoutManager) {
            int half = space / 2;
            outRect.set(half, half, half, half);
        } else {
            outRect.bottom = space;
        }
    }
}
