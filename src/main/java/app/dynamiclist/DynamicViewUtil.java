/*
 * Static helpers that take a DynamicView. All six bodies are empty, so each call returns without
 * touching the view or its arguments.
 */
package app.dynamiclist;

import com.app.model.protocol.bean.Dynamic;

/**
 * 视图空实现工具类
 */
public final class DynamicViewUtil {

    public static void applyDynamic(DynamicView view, Dynamic dynamic) {
    }

    public static void applyText(DynamicView view, String text) {
    }

    public static void applyLikeState(DynamicView view, boolean isLike, int position) {
    }

    public static void applyFollowState(DynamicView view, boolean attend, int position) {
    }

    public static void applyPosition(DynamicView view, int position) {
    }

    public static void applyRefresh(DynamicView view) {
    }

}
