/*
 * Subclasses LinearLayoutManager without adding behaviour; both constructors hand their context,
 * orientation and reverse flag straight to the parent constructors.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class WLinearLayoutManager extends LinearLayoutManager {

    public WLinearLayoutManager(Context context) {
        super(context);
    }

    public WLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
