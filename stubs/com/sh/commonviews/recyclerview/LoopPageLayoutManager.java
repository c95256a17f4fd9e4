// Stand-in for com.sh.commonviews.recyclerview.LoopPageLayoutManager of a common-views library (not
// served by a registry): lays the pages out in a line; the third argument (the library's own
// setting) is kept.
package com.sh.commonviews.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LoopPageLayoutManager extends LinearLayoutManager {
    private final int extra;

    public LoopPageLayoutManager(Context context, int orientation, int extra) {
        super(context, orientation, false);
        this.extra = extra;
    }

    public int getExtra() {
        return extra;
    }
}
