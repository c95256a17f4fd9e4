/*
 * When the refresh layout's content is a CoordinatorLayout, this disables the refresh layout's own
 * view. It then forwards each AppBarLayout's offset changes to the callback as two flags: whether
 * the bar is fully expanded and whether it is fully collapsed. Any Throwable is caught and
 * printed, so a failure leaves the layout partly configured instead of crashing.
 */
package view.scroll;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CoordinatorScrollHelper {


    /**
     * 内容是CoordinatorLayout时禁用刷新布局，并监听其中AppBarLayout的偏移，回调是否在顶部和是否已完全收起
     */
    public static void attachAppBarListener(View view, RefreshKernel refreshLayout, CoordinatorLayoutListener callback) {
        try {
            if (view instanceof CoordinatorLayout) {
                refreshLayout.getRefreshLayout().getLayout().setEnabled(false);
                // Only direct children are scanned, from last to first. Every AppBarLayout found
                // gets its own listener, and calling the method again adds more listeners.
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                                // With a scroll range of 300, an offset of 0 gives (true, false),
                                // -300 gives (false, true) and -150 gives (false, false).
                                callback.onCoordinatorUpdate(i >= 0, i + appBarLayout.getTotalScrollRange() <= 0);
                            }
                        });
                    }
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

}
