/*
 * A base custom view whose helpers look views up by id and skip any that are missing or of the
 * wrong type, so screens can set visibility, text, clicks, selection and images without null
 * checks. Every constructor runs init, which keeps the context as mActivity only when it is a
 * CoreActivity and creates the image loader. Parameters come from the host through getActivity(),
 * while setResult goes through mActivity. The SmartRefreshLayout is driven in two steps:
 * addRefreshAction wires the pull callbacks, and requestDataFinish ends the refresh and load-more
 * states; both do nothing until smartRefreshLayout is assigned.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.ImageLoader;

import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A widget with the view helpers screens use: by-id visibility, text, clicks and images, the
 * host's parameter, and pull-to-refresh callbacks.
 */
public class BaseWidget extends CoreWidget implements OnRefreshLoadMoreListener {

    /**
     * Stays null until a subclass assigns it; addRefreshAction and requestDataFinish do nothing
     * while it is null.
     */
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Null when the widget's context is not a CoreActivity, in which case setResult does nothing.
     */
    public CoreActivity mActivity;
    public ImageLoader imagePresenter;

    public BaseWidget(Context context) {
        super(context);
        init(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof CoreActivity) {
            mActivity = (CoreActivity) context;
        }
        // One loader per widget; only displayImageWithCacheable uses it.
        imagePresenter = new ImageLoader(-1);
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * True maps to VISIBLE and false to GONE rather than INVISIBLE, so a hidden view also gives up
     * its layout space.
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The instanceof test also covers a missing id, because it is false for null, so an unknown id
     * and a non-text view are both ignored.
     */
    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Does nothing unless the id resolves to an ImageView; url and placeholder go to the loader
     * unchanged.
     */
    public void displayImageWithCacheable(int id, String url, int placeholder) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            imagePresenter.displayImage(url, (ImageView) view, placeholder);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Reads through getActivity() rather than mActivity, and yields null unless that activity is a
     * BaseActivity.
     */
    public Object getParam() {
        CoreActivity activity = getActivity();
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getParam() : null;
    }

    /**
     * Filters by runtime type: a String parameter asked for with Integer.class gives null, and a
     * null parameter gives null for any type, since isInstance(null) is false.
     */
    public Object getParam(Class<?> type) {
        Object param = getParam();
        return type.isInstance(param) ? param : null;
    }

    public String getParamStr() {
        CoreActivity activity = getActivity();
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getParamStr() : null;
    }

    /**
     * The screen's result: OK, with the text under "str" as the screens that read one expect.
     */
    public void setResult(String result) {
        // Uses mActivity, so this is a no-op when the context was not a CoreActivity, whereas
        // finish works through getActivity().
        if (mActivity != null) {
            Intent data = new Intent();
            data.putExtra("str", result);
            mActivity.setResult(Activity.RESULT_OK, data);
        }
    }

    public void finish() {
        CoreActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgress(resId, cancelable, false);
    }

    /**
     * Ends the refresh animation in every case; noMore true shows the no-more-data footer and
     * stops further loading, while false ends load-more and clears an earlier no-more flag so
     * paging can resume after a refresh.
     */
    @Override
    public void requestDataFinish(boolean noMore) {
        super.requestDataFinish(noMore);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (noMore) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.setNoMoreData(false);
            }
        }
    }

    /**
     * One listener covers both pull-down and load-more, so the empty methods below run unless a
     * subclass overrides them; call this only after smartRefreshLayout is set.
     */
    @Override
    public void addRefreshAction() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    /**
     * Empty, so a pull does nothing here unless a subclass overrides it.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }
}
