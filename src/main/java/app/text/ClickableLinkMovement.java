/*
 * A link movement method that handles touch-down and touch-up on clickable spans itself. Down
 * selects the span under the finger and records the time. Up fires that span's onClick only if it
 * comes within 500 ms of the recorded down. Touches that miss a span clear the selection. Other
 * actions, a missing layout, and any exception during lookup all fall through to
 * LinkMovementMethod.
 */
package app.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
    public static ClickableLinkMovement instance;
    /**
     * The time of the last touch-down on a span. It is shared by every TextView using the single
     * instance.
     */
    public long lastClickTime;

    /**
     * Lazily creates one instance and returns it on every later call.
     */
    public static ClickableLinkMovement getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a touch at x=50 with 16 px left padding and scrollX 0 gives 34.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            if (layout == null) {
                // Before the text has been laid out, there is nothing to hit-test, so the base
                // class handles the event.
                return super.onTouchEvent(textView, spannable, motionEvent);
            }

            try {
                int lineForVertical = layout.getLineForVertical(y);
                int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, x);
                // Looks up only the spans that cover the exact character offset under the touch.
                ClickableSpan[] spans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
                if (spans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        //处理一个点击时间歧义问题
                        long lastTime = System.currentTimeMillis() - lastClickTime;
                        // A down at time t followed by an up at t+600 ms is treated as a long
                        // press, and no click fires.
                        if (lastTime < 500) {
                            spans[0].onClick(textView);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(spannable, spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0]));
                        lastClickTime = System.currentTimeMillis();
                    }
                    // Consuming the event here keeps the base class from handling the same touch
                    // on the span.
                    return true;
                } else {
                    // A touch outside any span drops the highlight left by an earlier touch-down.
                    Selection.removeSelection(spannable);
                }
            } catch (Exception e) {
                // Lookup failures are printed, and the event then goes to the base class.
                e.printStackTrace();
            }
        }
        return super.onTouchEvent(textView, spannable, motionEvent);
    }
}
