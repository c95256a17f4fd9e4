/*
 * Pairs a scroll-animation Interpolator with static helpers for refresh layouts. The helpers
 * hit-test a touch point down into nested children, decide whether refresh or load-more may start
 * there, measure, fling and scroll views, and convert between dp and px. The interpolator uses
 * either quadratic ease-out or a viscous-fluid curve, whose normalize and offset constants are
 * computed once in the static initializer from viscousFluid(1). canRefreshAt and canLoadMoreAt
 * recurse into the child under the point, shifting the caller's PointF into child coordinates and
 * restoring it before they return.
 */
package view.scroll;

import com.scwang.smart.refresh.layout.api.RefreshComponent;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.kernel.R;

public class ViscousFluidInterpolator implements Interpolator {
    /** Controls the viscous fluid effect (how much of it). */
    private static final float VISCOUS_FLUID_SCALE = 8.0f;

    /**
     * Set in the static block so that NORMALIZE times viscousFluid(1) equals 1.
     */
    public static final float VISCOUS_FLUID_NORMALIZE;
    public static final float VISCOUS_FLUID_OFFSET;
    public static int defaultMode;
    /**
     * Not final. getInterpolation compares against its current value, so any other mode, such as
     * 0, selects the viscous curve.
     */
    public static int MODE_EASE_OUT = 1;
    /**
     * Read from the system display metrics once, at class load.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static boolean canLoadMoreAt(@androidx.annotation.NonNull View content, PointF point, boolean footer) {
        //内容还能继续向下滚动时不允许加载更多
        if ((content.canScrollVertically(1)) && (content.getVisibility() == View.VISIBLE))
            return false;
        //必须是ViewGroup 并且内部有坐标
        if (content instanceof ViewGroup && point != null && !isScrollable(content)) {
            ViewGroup group = (ViewGroup) content;
            // Children are checked from the last index down, so the topmost drawn child under the
            // point decides. Recursion only happens when the content is not itself scrollable.
            for (int i = group.getChildCount(); i > 0; i--) {
                View child = group.getChildAt(i - 1);
                PointF tmp = new PointF();
                if (isPointInChild(group, child, point.x, point.y, tmp)) {
                    //子视图标记为固定时不允许加载更多
                    Object tag = child.getTag(R.id.srl_tag);
                    if ("fixed".equals(tag) || "fixed-top".equals(tag)) {
                        return false;
                    }
                    // Moves the point into the child's coordinates for the recursive call, then
                    // shifts it back so the caller's PointF is unchanged.
                    point.offset(tmp.x, tmp.y);
                    boolean loadMoreAt = canLoadMoreAt(child, point, footer);
                    point.offset(-tmp.x, -tmp.y);
                    return loadMoreAt;
                }
            }
        }
        // Reached when no child decided. For example, a view that cannot scroll up with footer
        // false returns false.
        return (footer || content.canScrollVertically(-1));
    }

    /**
     * Missing layout params are treated as match_parent width and wrap_content height.
     */
    public static int measureHeight(View content) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int heightSpec;
        // With a parent spec of 0, a positive pixel width is measured exactly and any other width
        // is left unconstrained.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        // A height of 0, match_parent or wrap_content is measured unconstrained, so the natural
        // content height is returned.
        if (params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        content.measure(widthSpec, heightSpec);
        return content.getMeasuredHeight();
    }

    public static boolean canRefreshAt(@androidx.annotation.NonNull View content, PointF point) {
        if ((content.canScrollVertically(-1)) && (content.getVisibility() == View.VISIBLE))
            return false;
        // Mirrors canLoadMoreAt, but "fixed-bottom" blocks here, the recursion also enters
        // scrollable groups, and the default is true.
        if (content instanceof ViewGroup && point != null) {
            ViewGroup group = (ViewGroup) content;
            for (int i = group.getChildCount(); i > 0; i--) {
                View child = group.getChildAt(i - 1);
                PointF tmp = new PointF();
                if (isPointInChild(group, child, point.x, point.y, tmp)) {
                    Object tag = child.getTag(R.id.srl_tag);
                    if ("fixed".equals(tag) || "fixed-bottom".equals(tag)) {
                        return false;
                    }
                    point.offset(tmp.x, tmp.y);
                    boolean canRefresh = canRefreshAt(child, point);
                    point.offset(-tmp.x, -tmp.y);
                    return canRefresh;
                }
            }
        }
        return true;
    }

    static {
        // viscousFluid(1) scales to 8 and yields about 0.99942, giving NORMALIZE about 1.00058 and
        // OFFSET about 0, allowing for float rounding.
        float x = 1.0f;
        VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(x);
        VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(x);
    }


    /**
     * Picks the curve for this instance; see getInterpolation.
     */
    public int mode;

    public ViscousFluidInterpolator(int mode) {
        this.mode = mode;
    }

    public static void scrollListBy(@androidx.annotation.NonNull android.widget.AbsListView AbsListView, int index) {
        // Below KITKAT, a ListView reselects its first visible row with the top moved up by index
        // pixels. For example, top 10 and index 30 give -20. Other list types scroll by index over
        // a duration of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AbsListView.scrollListBy(index);
        } else if (AbsListView instanceof ListView) {
            int n = AbsListView.getFirstVisiblePosition();
            if (n == -1) return;
            View view = AbsListView.getChildAt(0);
            if (view == null) return;
            int top = view.getTop() - index;
            ((ListView) AbsListView).setSelectionFromTop(n, top);
        } else {
            AbsListView.smoothScrollBy(index, 0);
        }
    }

    public static int dpToPx(float f) {
        // Rounds to the nearest pixel for positive values. For example, density 2.75 and 10dp give
        // 28.
        return (int) (f * density + 0.5f);
    }

    /**
     * Input 0.1 scales to 0.8 and gives 0.8 - (1 - e^-0.8) ≈ 0.2493. Input 0.5 scales to 4 and
     * takes the second branch, giving about 0.9685.
     */
    public static float viscousFluid(float x) {
        x *= VISCOUS_FLUID_SCALE;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787945f;
            x = start + 0.63212055f * (1.0f - (float) Math.exp(1.0f - x));
        }
        return x;
    }

    public static float pxToDp(int px) {
        // Inverse of dpToPx, without rounding.
        return px / density;
    }

    /**
     * Only the listed types are flung, and other views are ignored. An AbsListView flings only
     * from LOLLIPOP on. WebView and RecyclerView fling vertically with an x velocity of 0.
     */
    public static void flingView(View arg3, int arg4) {
        if ((arg3 instanceof ScrollView))
            ((ScrollView) arg3).fling(arg4);
        else {
            if ((arg3 instanceof AbsListView)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((AbsListView) arg3).fling(arg4);
                }
                return;
            }
            if ((arg3 instanceof WebView)) {
                ((WebView) arg3).flingScroll(0, arg4);
                return;
            } else if ((arg3 instanceof NestedScrollView)) {
                ((NestedScrollView) arg3).fling(arg4);
                return;
            } else if ((arg3 instanceof RecyclerView)) {
                ((RecyclerView) arg3).fling(0, arg4);
                return;
            }
        }
    }

    /**
     * Invisible or gone children never match. Bounds are half-open, so a point exactly on the
     * right or bottom edge is outside.
     */
    public static boolean isPointInChild(@NonNull View parent, @NonNull View child, float x, float y, PointF returnPoint) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] point = {x, y};
        // Converts the point to child coordinates by adding the parent's scroll and subtracting
        // the child's position. For example, (50, 120) with scrollY 100 and a child top of 200
        // gives (50, 20), and returnPoint gets the offset (0, -100).
        point[0] += parent.getScrollX() - child.getLeft();
        point[1] += parent.getScrollY() - child.getTop();
        boolean isPointInChildBounds = point[0] >= 0 && point[1] >= 0 && point[0] < child.getWidth() && point[1] < child.getHeight();
        if (isPointInChildBounds && returnPoint != null) {
            returnPoint.set(point[0] - x, point[1] - y);
        }
        return isPointInChildBounds;
    }

    // Scrollable views, view pagers and nested scrolling parents count as scroll containers
    public static boolean isScrollContainer(View view) {
        // A RefreshComponent is never a scroll container, even if it also implements a scrolling
        // type.
        if (view instanceof RefreshComponent) {
            return false;
        }
        return isScrollable(view) || view instanceof ViewPager || view instanceof NestedScrollingParent;
    }

    public static boolean isScrollable(android.view.View view) {

        return (!(view instanceof RefreshComponent)) &&
                ((view instanceof AbsListView) || (view instanceof ScrollView)
                        || (view instanceof ScrollingView) || (view instanceof WebView)
                        || (view instanceof NestedScrollingChild));
    }

    @Override
    public float getInterpolation(float input) {
        // Ease-out maps 0.5 to 0.75. The viscous branch maps 0 to 0, skipping the offset, and 1 to
        // about 1.
        if (mode == ViscousFluidInterpolator.MODE_EASE_OUT) {
            return 1.0f - (1.0f - input) * (1.0f - input);
        } else {
            float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            if (interpolated > 0.0f) {
                interpolated += VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }
}
