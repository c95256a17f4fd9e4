/*
 * Static hooks that only log the given HtmlTextView callback, and only while MLog's debug flag is
 * on. bindCallback and register forward to attach, and handle logs a link callback the same way.
 */
package html;

import com.app.util.MLog;
import com.app.views.HtmlTextView;

public class HtmlImageHelper {

    public static void attach(HtmlTextView.HtmlTextViewCallback callback) {
        if (MLog.debug) MLog.d("HtmlImageHelper", "render finished " + callback);
    }

    public static void bindCallback(HtmlTextView.HtmlTextViewCallback callback) {
        attach(callback);
    }

    public static void register(HtmlTextView.HtmlTextViewCallback callback) {
        attach(callback);
    }

    public static void handle(HtmlTextView.LinkCallback callback) {
        if (MLog.debug) MLog.d("HtmlImageHelper", "render finished " + callback);
    }
}
