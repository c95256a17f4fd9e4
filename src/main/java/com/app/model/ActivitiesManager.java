/*
 * Keeps a weakly held list of live activities, newest last, and of dialogs grouped by the context
 * they were opened on. onActivityCreated appends, and getCurrentActivity returns the newest
 * activity that is not finishing. onActivityDestroyed removes that activity together with cleared
 * references and dismisses the dialogs registered under it. All access to both collections is
 * synchronized on the single instance.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.app.dialog.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the activities from the application's lifecycle callbacks, and the dialogs opened over
 * each, which are dismissed when their activity is destroyed.
 */
public class ActivitiesManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivitiesManager instance = new ActivitiesManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Keyed by the context passed to addDialog. Only dialogs keyed by the activity object itself
     * are dismissed when that activity is destroyed.
     */
    private final Map<Context, List<WeakReference<BaseDialog>>> dialogs = new HashMap<>();

    public static ActivitiesManager getInstance() {
        return instance;
    }

    public synchronized Activity getCurrentActivity() {
        // Walks from the end so the most recently created activity wins. Cleared or finishing
        // entries are skipped, and null means none remains.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void addDialog(BaseDialog dialog, Context context) {
        List<WeakReference<BaseDialog>> list = dialogs.get(context);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(context, list);
        }
        list.add(new WeakReference<>(dialog));
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Goes backwards so that removing index i does not shift the entries still to visit.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            if (item == null || item == activity) {
                activities.remove(i);
            }
        }
        List<WeakReference<BaseDialog>> list = dialogs.remove(activity);
        if (list != null) {
            for (WeakReference<BaseDialog> ref : list) {
                BaseDialog dialog = ref.get();
                // Dialogs already garbage-collected are skipped.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
