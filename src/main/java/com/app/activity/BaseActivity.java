package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

    public static final String PARAM = "param";
    private static final Map<String, Object> params = new HashMap<>();

    public String className = getClass().getSimpleName();
    public CoreWidget widget;

    /**
     * Serializable values and strings travel in the intent; any other value stays in memory under
     * a key that the intent carries.
     */
    public static void putParam(Intent intent, Object param) {
        if (param == null) {
            return;
        }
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
        if (key != null) {
            return params.get(key);
        }
        return intent.getSerializableExtra(PARAM);
    }

    public String getParamStr() {
        Object param = getParam();
        return param instanceof String ? (String) param : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
        addViewAction();
    }

    public void onBeforeCreate(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
        widget = onCreateWidget();
    }

    public CoreWidget onCreateWidget() {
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
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewOnClick(int id, DoubleClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = findViewById(R.id.txt_top_center);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftPic(int resId, DoubleClickListener listener) {
        ImageView image = findViewById(R.id.iv_top_left);
        if (image != null) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        }
        setViewOnClick(R.id.view_top_left, listener);
    }

    public void setLeftText(String text, DoubleClickListener listener) {
        TextView textView = findViewById(R.id.txt_top_left);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        setViewOnClick(R.id.view_top_left, listener);
    }

    public void hiddenLeftImage() {
        setVisibility(R.id.iv_top_left, View.GONE);
    }

    public void hiddenLeft() {
        setVisibility(R.id.view_top_left, View.GONE);
    }

    public void setRightText(String text, DoubleClickListener listener) {
        TextView textView = findViewById(R.id.txt_top_right);
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        setViewOnClick(R.id.view_top_right, listener);
    }

    public void setRightTextColor(int color, float alpha) {
        TextView textView = findViewById(R.id.txt_top_right);
        if (textView != null) {
            textView.setTextColor(color);
            textView.setAlpha(alpha);
        }
    }
}
