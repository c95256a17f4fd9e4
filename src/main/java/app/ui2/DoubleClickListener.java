/*
 * Click listener that splits taps into normal clicks and clicks arriving too soon after the last
 * accepted one. Each onClick asks isFastDoubleClick, which checks and updates the stored time. It
 * then calls the abstract onNormalClick or onFastDoubleClick. The latter shows a toast only when
 * the tip flag is set.
 */
package app.ui2;

import android.view.View;

import com.app.activity.SimpleCoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;

/**
 * 双击监听器
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    /**
     * Time of the last accepted click. It starts at 0, so the first click is always normal.
     */
    private long lastClickTime;

    private boolean isShowTip = false;

    private final long TIME = 600;

    public DoubleClickListener() {
        this(false);
    }

    public DoubleClickListener(boolean isShowTip) {
        this.isShowTip = isShowTip;
    }

    public abstract void onNormalClick(View v);

    /**
     * 判断是否快速点击
     *
     * @return -是否是快速点击
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted clicks move lastClickTime. With an accepted click at 1000 ms, a tap at
        // 1400 is fast and a tap at 1700 (700 ms later) is normal.
        if (timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            onNormalClick(v);
        } else {
            onFastDoubleClick(v);
        }
    }

    /**
     * 快速双击事件
     * 默认Toast提示 太快了
     */
    public void onFastDoubleClick(View v) {
        // The toast needs the current activity to be a SimpleCoreActivity; otherwise nothing
        // happens.
        if (!isShowTip)
            return;
        if (RuntimeData.getInstance().getCurrentActivity() != null && RuntimeData.getInstance().getCurrentActivity() instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(R.string.operate_too_fast);
        }
    }

}
