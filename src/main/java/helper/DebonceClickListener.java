/*
 * Gates a Kotlin click function by elapsed realtime, which does not jump when the wall clock
 * changes.
 */
package helper;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes a click on only when the previous passed click is at least delayMillis old.
 */
public class DebonceClickListener<T extends View> implements View.OnClickListener {

    private final long delayMillis;
    private final Function1<? super T, Unit> onClick;
    private long lastClickTime;

    public DebonceClickListener(long delayMillis, Function1<? super T, Unit> onClick) {
        this.delayMillis = delayMillis;
        this.onClick = onClick;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet. With a 500 ms delay, clicks at 1000, 1300 and 1600
        // ms pass, drop and pass, because a dropped click does not move lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime < delayMillis) {
            return;
        }
        lastClickTime = now;
        if (onClick != null) {
            onClick.invoke((T) view);
        }
    }
}
