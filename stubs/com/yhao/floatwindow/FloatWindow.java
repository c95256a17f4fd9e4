// Stand-in for com.yhao.floatwindow.FloatWindow of the FloatWindow library (a fork with ratio sizes
// and an embedded surface; not served by Maven Central). Windows are kept by tag and added to the
// WindowManager when built: sizes and positions in pixels or as ratios of the screen, dragged by
// touch unless the move type is fixed (1) and slid to the nearer edge after a drag with move type 3,
// an overlay window when shown on the desktop.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Each built window is kept under its tag in one static map and added to the WindowManager at
 * once; get and destroy look it up, a null tag meaning the default one. Ratio sizes and positions
 * multiply the screen width for type 0 and the height otherwise. Unless the move type is 1, a
 * touch that moves more than 8 pixels drags the window. With type 3, release animates x to the
 * left margin or to the right margin from the right edge, by the side holding the view's centre.
 */
public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final int MOVE_FIXED = 1;
    private static final Map<String, Window> windows = new HashMap<>();

    public static B with(Context context) {
        return new B(context);
    }

    public static synchronized IFloatWindow get(String tag) {
        return windows.get(tag == null ? DEFAULT_TAG : tag);
    }

    public static synchronized void destroy(String tag) {
        Window window = windows.remove(tag == null ? DEFAULT_TAG : tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class B {
        private final Context context;
        private View view;
        private View surfaceView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private int moveType = 2;
        private int slideLeftMargin;
        private int slideRightMargin;
        private long duration;
        private TimeInterpolator interpolator;
        private boolean desktopShow;
        private String tag = DEFAULT_TAG;

        B(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        private DisplayMetrics metrics() {
            return context.getResources().getDisplayMetrics();
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setSurfaceView(View surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setWidthRatio(int screenType, float ratio) {
            this.width = (int) ((screenType == 0 ? metrics().widthPixels : metrics().heightPixels) * ratio);
            return this;
        }

        public B setHeightRatio(int screenType, float ratio) {
            this.height = (int) ((screenType == 0 ? metrics().widthPixels : metrics().heightPixels) * ratio);
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        public B setXRatio(int screenType, float ratio) {
            this.x = (int) ((screenType == 0 ? metrics().widthPixels : metrics().heightPixels) * ratio);
            return this;
        }

        public B setYRatio(int screenType, float ratio) {
            this.y = (int) ((screenType == 0 ? metrics().widthPixels : metrics().heightPixels) * ratio);
            return this;
        }

        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            synchronized (FloatWindow.class) {
                if (windows.containsKey(tag)) {
                    throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
                }
                Window window = new Window(this);
                windows.put(tag, window);
                window.show();
            }
        }
    }

    private static class Window implements IFloatWindow {
        private final B b;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private boolean showing;

        Window(B b) {
            this.b = b;
            this.windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = b.desktopShow ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = android.view.Gravity.START | android.view.Gravity.TOP;
            params.width = b.width;
            params.height = b.height;
            params.x = b.x;
            params.y = b.y;
            if (b.surfaceView != null && b.surfaceView.getParent() == null && b.view instanceof ViewGroup) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) b.view).addView(b.surfaceView, 0, lp);
            }
            if (b.moveType != MOVE_FIXED) {
                b.view.setOnTouchListener(new Dragger());
            }
        }

        void show() {
            if (!showing && windowManager != null) {
                windowManager.addView(b.view, params);
                showing = true;
            }
        }

        void dismiss() {
            if (showing && windowManager != null) {
                windowManager.removeView(b.view);
            }
            showing = false;
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public View getView() {
            return b.surfaceView != null ? b.surfaceView : b.view;
        }

        private class Dragger implements View.OnTouchListener {
            private float lastX;
            private float lastY;
            private boolean moved;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        if (moved || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                            moved = true;
                            params.x += (int) dx;
                            params.y += (int) dy;
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            if (showing) {
                                windowManager.updateViewLayout(b.view, params);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (moved && b.moveType == 3) {
                            int screenWidth = b.context.getResources().getDisplayMetrics().widthPixels;
                            int viewWidth = v.getWidth();
                            int target = params.x + viewWidth / 2 < screenWidth / 2 ? b.slideLeftMargin
                                    : screenWidth - viewWidth - b.slideRightMargin;
                            ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
                            animator.setDuration(b.duration);
                            if (b.interpolator != null) {
                                animator.setInterpolator(b.interpolator);
                            }
                            animator.addUpdateListener(animation -> {
                                params.x = (int) animation.getAnimatedValue();
                                if (showing) {
                                    windowManager.updateViewLayout(b.view, params);
                                }
                            });
                            animator.start();
                        }
                        return moved;
                    default:
                        break;
                }
                return false;
            }
        }
    }
}
