/*
 * Each static method takes a DynamicDetailView plus the matching callback's arguments and returns
 * at once without using them, so no call has any effect.
 */
package app.dynamic.detail;

/**
 * Empty implementations of {@link DynamicDetailView} callbacks.
 */
public final class DynamicDetailUpdates {

    public static void updateLike(DynamicDetailView view, boolean b, int index) {
    }

    public static void updateFollow(DynamicDetailView view, boolean b, int index) {
    }

    public static void reset(DynamicDetailView view) {
    }

    public static void showNotice(DynamicDetailView view, String message) {
    }

    public static void updatePosition(DynamicDetailView view, int position) {
    }
}
