// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener of FlycoTabLayout (a fork of it),
// which no Maven registry serves.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
