package appbar;

/**
 * Told where an app bar stands after each move: at the top (fully expanded) and fully collapsed.
 */
public interface AppBarOffsetCallback {

    void onAppBarOffset(boolean atTop, boolean collapsed);
}
