// Stand-in for com.yhao.floatwindow.IFloatWindow of the FloatWindow library (not served by Maven
// Central): one float window.
package com.yhao.floatwindow;

import android.view.View;

public interface IFloatWindow {
    boolean isShowing();

    View getView();
}
