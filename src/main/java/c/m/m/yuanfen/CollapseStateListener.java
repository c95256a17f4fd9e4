/*
 * Turns AppBarLayout offset callbacks into three states: offset 0 is EXPANDED, an absolute offset
 * at or past the total scroll range is COLLAPSED, anything between is IDLE. EXPANDED and COLLAPSED
 * reach onStateChanged only on entry, while IDLE is reported on every offset change.
 */
package c.m.m.yuanfen;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBar 的滑动监听
 *
 */
public abstract class CollapseStateListener implements AppBarLayout.OnOffsetChangedListener {

    public ScrollState state = ScrollState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (state != ScrollState.EXPANDED) {
                onStateChanged(appBarLayout, ScrollState.EXPANDED, i);
            }
            state = ScrollState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != ScrollState.COLLAPSED) {
                onStateChanged(appBarLayout, ScrollState.COLLAPSED, i);
            }
            state = ScrollState.COLLAPSED;
        } else {
            onStateChanged(appBarLayout, ScrollState.IDLE, i);
            state = ScrollState.IDLE;
        }
    }

    /**
     * 抽象方法
     *
     * @param appBarLayout AppBarLayout
     * @param newState     当前的状态展开or收起
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, ScrollState newState, int recommendOffset);

    public enum ScrollState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

}
