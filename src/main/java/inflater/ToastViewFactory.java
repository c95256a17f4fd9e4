/*
 * A singleton that inflates layouts using the application held by ActivityTracker, and finds the
 * first TextView in a view tree. init must run before inflate, because inflater stays null until
 * then. prepare supplies the parent; until it runs, inflate passes a null parent.
 */
package inflater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.toast.ActivityTracker;

public final class ToastViewFactory {
    public static final ToastViewFactory INSTANCE = new ToastViewFactory();

    public LayoutInflater inflater;
    /**
     * Parent the layouts are inflated against, so their root layout params are kept.
     */
    public FrameLayout parent;

    public final void init() {
        inflater = LayoutInflater.from(ActivityTracker.INSTANCE.getApplication());
    }

    public final void prepare() {
        parent = new FrameLayout(ActivityTracker.INSTANCE.getApplication());
    }

    public final View inflate(int layoutRes) {
        // Passing false keeps the view unattached, so the caller decides where it goes.
        return inflater.inflate(layoutRes, parent, false);
    }

    /**
     * Depth-first search for the first TextView in the view, the view itself included.
     */
    public final TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        // Returns null when neither the view nor any descendant is a TextView; a null view also
        // yields null, because instanceof is false for null.
        return null;
    }
}
