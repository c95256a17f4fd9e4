/*
 * Builds every screen in a fixed order of overridable steps. When the screen has a widget, it
 * forwards resume, pause, destroy, new intents, activity results, key presses and request
 * completion to it. putParam and getParam pass a launch value either inside the intent or, for
 * values that can't go there, through a static in-memory map keyed by a string in the intent.
 * Touches are watched to close the keyboard, and the title bar helpers work with either the
 * standard bar ids or a screen's own bar.
 */
package com.app.activity;

import app.ui.BaseRequestPresenter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.widget.CoreWidget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.ui2.DoubleClickListener;

/**
 * An activity built in steps: onBeforeCreate, onCreateContent (sets the layout and creates the
 * widget), onAfterCreate, addViewAction. The widget, if any, follows the activity's lifecycle. The
 * layout may hold the shared title bar (view_top_left, txt_top_center, view_top_right ...).
 */
public class BaseActivity extends CoreActivity {

    /**
     * This is the extra key of the value itself; PARAM + "_key" holds the key of an in-memory
     * value instead.
     */
    public static final String PARAM = "param";
    /**
     * The map is static, so all activities share it. Each entry's key is a random UUID, so
     * launches don't overwrite each other's values.
     */
    private static final Map<String, Object> params = new HashMap<>();

    public String className = getClass().getSimpleName();
    public CoreWidget widget;

    /**
     * Serializable values and strings travel in the intent; any other value stays in memory under
     * a key that the intent carries.
     */
    public static void putParam(Intent intent, Object param) {
        if (param == null) {
            // A null value adds no extra, so getParam returns null.
            return;
        }
        // String is checked before Serializable, which it also is, so it goes in as a string
        // extra. getParam still reads it back through getSerializableExtra.
        if (param instanceof String) {
            intent.putExtra(PARAM, (String) param);
        } else if (param instanceof Serializable) {
            intent.putExtra(PARAM, (Serializable) param);
        } else {
            String key = UUID.randomUUID().toString();
            params.put(key, param);
            intent.putExtra(PARAM + "_key", key);
        }
    }

    public Object getParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String key = intent.getStringExtra(PARAM + "_key");
        // An in-memory key wins over any value in PARAM.
        if (key != null) {
            return params.get(key);
        }
        return intent.getSerializableExtra(PARAM);
    }

    public String getParamStr() {
        Object param = getParam();
        // Any non-string value, or no value at all, gives null.
        return param instanceof String ? (String) param : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is the only step that runs before super.onCreate.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setRequestedOrientation();
        // The result is dropped, but a presenter a subclass builds in this call exists before
        // onCreateContent runs.
        getPresenter();
        // A subclass that sets its layout before calling up here has its views in place for the
        // widget, onAfterCreate and addViewAction.
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
        addViewAction();
    }

    public void onBeforeCreate(Bundle savedInstanceState) {
    }

    /**
     * Screens are portrait; a screen shown as a dialog may leave the orientation alone.
     */
    public void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onCreateContent(Bundle savedInstanceState) {
        widget = onCreateWidget();
    }

    public CoreWidget onCreateWidget() {
        // Null means no widget, and each forwarding below is skipped.
        return null;
    }

    public BaseRequestPresenter getPresenter() {
        return null;
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public void addViewAction() {
    }

    public void customBus(Object bus) {
    }

    public void setShowAd(boolean showAd) {
    }

    public void setNeedStatistical(boolean needStatistical) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The widget is torn down before the activity's own destroy.
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced so that later getParam calls read the new launch's value.
        setIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The widget sees the key first, and true from it stops the activity's own handling.
        if (widget != null && widget.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (widget != null) {
            widget.requestDataFinish();
        }
    }

    /**
     * With isKeyboard set (the default), a touch down outside the focused input closes the
     * keyboard; screens whose input bar handles outside touches itself clear it.
     */
    public boolean isKeyboard = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so a drag that leaves the input doesn't close the
        // keyboard.
        if (isKeyboard && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (hideKeyboard(focus, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // focus cannot be null here, since hideKeyboard returns true only for an
                    // EditText.
                    manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True when the view is an input and the touch falls outside it.
     */
    public boolean hideKeyboard(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The touch is compared with the input's place in the window. For an input at (100, 500),
        // 300 by 80, a touch at x 50 closes the keyboard and one at (200, 520) does not.
        return event.getX() < location[0] || event.getX() > location[0] + view.getWidth()
                || event.getY() < location[1] || event.getY() > location[1] + view.getHeight();
    }

    /**
     * Missing ids are ignored, as in the other view helpers here.
     */
    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // This also shows the bar's centre title, when the layout has one.
        TextView titleView = findViewById(R.id.txt_top_center);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title bar's view: the standard bar's (layout_title_bar), else the one of a screen's own
     * bar, whose buttons are btn_top_left, iv_top_left and btn_top_right.
     */
    private int barView(int standard, int own) {
        // If view_top_left is in the layout, barView(view_top_left, iv_top_left) returns it;
        // otherwise it returns iv_top_left, whether or not that is found.
        return findViewById(standard) != null ? standard : own;
    }

    public void setLeftPic(int resId, DoubleClickListener listener) {
        // The picture goes on iv_top_left in both kinds of bar; only the click target differs.
        ImageView image = findViewById(R.id.iv_top_left);
        if (image != null) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        }
        setViewOnClick(barView(R.id.view_top_left, R.id.iv_top_left), listener);
    }

    public void setLeftText(String text, DoubleClickListener listener) {
        TextView textView = findViewById(barView(R.id.txt_top_left, R.id.btn_top_left));
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        setViewOnClick(barView(R.id.view_top_left, R.id.btn_top_left), listener);
    }

    public void hiddenLeftImage() {
        setVisibility(R.id.iv_top_left, View.GONE);
    }

    public void hiddenLeft() {
        setVisibility(barView(R.id.view_top_left, R.id.btn_top_left), View.GONE);
    }

    public void setRightText(String text, DoubleClickListener listener) {
        TextView textView = findViewById(barView(R.id.txt_top_right, R.id.btn_top_right));
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        setViewOnClick(barView(R.id.view_top_right, R.id.btn_top_right), listener);
    }

    public void setRightText(int resId, DoubleClickListener listener) {
        setRightText(getString(resId), listener);
    }

    public void setRightTextColor(int color, float alpha) {
        // Only the standard bar's right text is recoloured; a screen's own btn_top_right is left
        // as it is.
        TextView textView = findViewById(R.id.txt_top_right);
        if (textView != null) {
            textView.setTextColor(color);
            textView.setAlpha(alpha);
        }
    }
}
