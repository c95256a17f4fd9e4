/*
 * Tracks which activity the app is currently in and keeps per-key queues of ChatView requests. The
 * static lifecycleCallbacks store a created or resumed activity in a weak reference, clear it when
 * that same activity is destroyed, and cancel queued requests keyed by an activity's simple class
 * name when it pauses. Other code reads the activity through getCurrentActivity or getActivity,
 * and reads the Application through getApplication, which throws while application is unset.
 * addRequest and removeRequest are synchronized on the class.
 */
package app.toast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import toast.ChatView;

public final class ActivityTracker {
    /**
     * Keys are non-empty request keys. After addRequest returns, each touched queue holds at most
     * getMaxQueueSize() entries, with the oldest at the head.
     */
    public static final HashMap<String, LinkedList<ChatView>> requests = new HashMap<>();
    /**
     * Weak, so a finished activity can still be collected. It stays null until the first created
     * or resumed event arrives.
     */
    public static WeakReference<Activity> currentActivityRef;
    public static Application application;

    public static final Activity getCurrentActivityOf(ActivityTracker activityTracker) {
        return activityTracker.getCurrentActivity();
    }

    /**
     * The first argument is ignored and the shared reference is replaced. Passing null clears the
     * current activity.
     */
    public static final void setCurrentActivityRef(ActivityTracker activityTracker, WeakReference reference) {
        currentActivityRef = reference;
    }

    /**
     * Null requests and null or empty keys are ignored. Example: with a cap of 3 and a queue of A,
     * B, C, adding D gives A, B, C, D; then A is polled and cancelled, leaving B, C, D.
     */
    public static synchronized void addRequest(ChatView request) {
        CharSequence key = request != null ? request.getKey() : null;
        if (request != null && key != null && key.length() != 0) {
            LinkedList<ChatView> queue = requests.get(key);
            if (queue == null) {
                queue = new LinkedList<>();
            }
            queue.offer(request);
            // Drop the oldest requests once the queue is over its limit
            while (queue.size() > ToastManager.INSTANCE.getMaxQueueSize()) {
                ChatView oldest = queue.poll();
                if (oldest != null) {
                    oldest.cancel();
                }
            }
            ((Map) requests).put(key, queue);
        }
    }

    /**
     * The request is cleared even when its key has no queue yet. In that case an empty queue ends
     * up stored under the key.
     */
    public static synchronized void removeRequest(ChatView request) {
        CharSequence key = request != null ? request.getKey() : null;
        if (request != null && key != null && key.length() != 0) {
            LinkedList<ChatView> queue = requests.get(key);
            if (queue == null) {
                queue = new LinkedList<>();
            }
            request.clear();
            queue.remove(request);
            ((Map) requests).put(key, queue);
        }
    }

    /**
     * Cancels each queued request for the key but leaves them all in the queue. An unknown key
     * does nothing.
     */
    public void cancelRequests(String key) {
        LinkedList<ChatView> list = requests.get(key);
        if (list != null) {
            Iterator<ChatView> it = list.iterator();
            while (it.hasNext()) {
                it.next().cancel();
            }
        }
    }

    public void setApplication(Application value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        application = value;
    }

    /**
     * Throws UninitializedPropertyAccessException when application is null.
     */
    public final Application getApplication() {
        Application application2 = application;
        if (application2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
        }
        return application2;
    }

    public static final Activity getActivity() {
        return getCurrentActivity();
    }

    public final Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * Returns the same simple-class-name form that onActivityPaused uses as a request key, or null
     * when there is no live activity.
     */
    public final String getActivityName() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            return activity.getClass().getSimpleName();
        }
        return null;
    }

    /**
     * Returns null both before any activity is recorded and after the referenced activity has been
     * garbage collected.
     */
    public static final Activity getCurrentActivity() {
        WeakReference<Activity> weakReference = currentActivityRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public static final ActivityTracker INSTANCE = new ActivityTracker();
    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        public void onActivityResumed(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            setCurrentActivityRef(INSTANCE, new WeakReference<>(activity));
        }

        // Recording on create as well as resume makes the activity current before it resumes.
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Intrinsics.checkNotNullParameter(activity, "activity");

            setCurrentActivityRef(INSTANCE, new WeakReference<>(activity));
        }

        public void onActivityDestroyed(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Activity currentActivity = getCurrentActivityOf(INSTANCE);
            // Compared by identity, so a late destroy of an older activity does not clear a newer
            // current one.
            if (currentActivity == activity) {
                setCurrentActivityRef(INSTANCE, null);
            }
        }

        public void onActivityPaused(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Only requests whose key equals this activity's simple class name are cancelled.
            INSTANCE.cancelRequests(activity.getClass().getSimpleName());
        }

        public void onActivityStopped(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public void onActivityStarted(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(bundle, "outState");
        }
    };
}
