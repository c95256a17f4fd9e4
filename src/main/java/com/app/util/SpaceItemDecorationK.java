package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space px after each item across and verticalSpace px under it; the first headerCount items
 * get none. A null verticalSpace or headerCount counts as 0.
 */
public class SpaceItemDecorationK extends RecyclerView.ItemDecoration {

    private final int space;
    private final int verticalSpace;
    private final int headerCount;

    public SpaceItemDecorationK(int space, Integer verticalSpace, Integer headerCount) {
        this.space = space;
        this.verticalSpace = verticalSpace == null ? 0 : verticalSpace;
        this.headerCount = headerCount == null ? 0 : headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < headerCount) {
            return;
        }
        outRect.right = space;
        outRect.bottom = verticalSpace;
    }
}
