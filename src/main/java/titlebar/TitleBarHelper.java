package titlebar;

import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.app.util.DisplayHelper;

/**
 * Moves a title bar below the status bar of a screen drawn edge to edge, by adding the status bar
 * height to its top padding once; a bar of fixed height grows by as much, so its content keeps its room.
 */
public class TitleBarHelper {

    private static final TitleBarHelper instance = new TitleBarHelper();

    private final Set<View> attached = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static TitleBarHelper getInstance() {
        return instance;
    }

    public void attach(Activity activity, View titleBar) {
        if (activity == null || titleBar == null || titleBar.getTag(titleBar.getId()) != null
                || attached.contains(titleBar)) {
            return;
        }
        int statusBarHeight = DisplayHelper.getStatusBarHeight(activity);
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        if (titleBar.getLayoutParams() != null && titleBar.getLayoutParams().height > 0) {
            titleBar.getLayoutParams().height += statusBarHeight;
        }
        if (titleBar.getId() != View.NO_ID) {
            titleBar.setTag(titleBar.getId(), Boolean.TRUE);
        }
        attached.add(titleBar);
    }

    public void adaptTitleBar(Activity activity, View titleBar) {
        attach(activity, titleBar);
    }

    public void fitStatusBar(Activity activity, View titleBar) {
        attach(activity, titleBar);
    }

    public void init(Activity activity, View titleBar) {
        attach(activity, titleBar);
    }

    public void setup(Activity activity, View titleBar) {
        attach(activity, titleBar);
    }
}
