/*
 * Holds the shared state and entry points for showing toasts. configure builds a fresh config and
 * view holder, copies the given settings into them, and raises the showing flag. showOnUiThread
 * then hands content to ContentToastRunnable on the activity's UI thread, which either updates the
 * holder or calls postToast. postToast in turn posts a ToastCreateRunnable to the main looper of
 * the tracked activity. Defaults live in static fields set by the static initializer, and the
 * WithDefaults helpers pick between those defaults and explicit arguments by bit mask.
 */
package app.toast;

import albert.z.module.R;

import albert.z.module.toast.ToastColor;
import albert.z.module.toast.ToastPosition;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import java.lang.ref.WeakReference;

import app.toast.view.ToastState;
import app.toast.view.ToastStateImpl;
import holder.ToastViewHolder;
import holder.ToastViewHolderImpl;
import inflater.ToastViewFactory;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class ToastManager {

    /**
     * Accessors read these weak references. The private strong fields below keep their targets
     * alive until the next initialize.
     */
    public static WeakReference<ToastState> configRef;
    public static WeakReference<ToastViewHolder> toastViewRef;
    /**
     * Strong owners of the objects that initialize places behind configRef and toastViewRef.
     * Without them, those weak references could be cleared at any garbage collection.
     */
    private static ToastState configHolder;
    private static ToastViewHolder toastViewHolder;

    public static ToastPosition location;
    public static WeakReference<Toast> currentToastRef;
    public final static ToastManager INSTANCE;
    /**
     * Volatile because configure sets it while ContentToastRunnable reads and clears it on the UI
     * thread.
     */
    public static volatile boolean showing;
    public static ToastColor defaultTextStyle;
    public static int animStyle;
    /**
     * Per-key cap used by ActivityTracker.addRequest; it is 3 by default.
     */
    public static int maxQueueSize;
    public static float scale ;
    /**
     * Defaults to 2500 ms. ContentToastRunnable turns values above 2500 into LENGTH_LONG.
     */
    public static long durationMillis;
    /**
     * xOffset is left at 0 and yOffset defaults to 100. configure passes both into the config.
     */
    public static int xOffset;
    public static int yOffset;

    public static final ToastState getConfigOf(ToastManager toastManager) {
        return toastManager.getConfig();
    }

    /**
     * The argument is ignored; this reads the shared volatile flag.
     */
    public static final boolean isShowing(ToastManager toastManager) {
        return showing;
    }

    public static final ToastViewHolder getToastViewOf(ToastManager toastManager) {
        return toastManager.getToastView();
    }

    public static final void initializeInstance(ToastManager toastManager) {
        toastManager.initialize();
    }

    public static final Toast getCurrentToastOf(ToastManager toastManager) {
        return toastManager.getCurrentToast();
    }

    /**
     * The argument is ignored. Passing null clears the stored toast.
     */
    public static final void setCurrentToastRef(ToastManager toastManager, WeakReference reference) {
        currentToastRef = reference;
    }

    public static final void setShowing(ToastManager toastManager, boolean value) {
        showing = value;
    }

    /**
     * Bits of mask mark which arguments fall back to defaults: 2 gives duration 0, 4 no view, 8 no
     * layout, 16 bottom. For example, mask 28 defaults view, layout and position together.
     */
    public static void postToastWithDefaults(ToastManager toastManager, String text, int duration, View view, Integer layout, ToastPosition position, int mask, Object marker) {
        if ((mask & 2) != 0) {
            duration = 0;
        }
        if ((mask & 4) != 0) {
            view = null;
        }
        if ((mask & 8) != 0) {
            layout = null;
        }
        if ((mask & 16) != 0) {
            position = ToastPosition.BOTTOM;
        }
        toastManager.postToast(text, duration, view, layout, position);
    }

    /**
     * Nothing is posted when there is no tracked activity. getApplication is still called, so this
     * throws if the application was never set, even when no activity exists.
     */
    public final void postToast(final String text, final int duration, final View view, @LayoutRes final Integer layout, final ToastPosition position) {
        Handler handler;
        ActivityTracker activityTracker = ActivityTracker.INSTANCE;
        Activity activity = activityTracker.getActivity();
        Looper mainLooper = activity != null ? activity.getMainLooper() : null;
        if (mainLooper != null) {
            // Creates a new Handler per call, bound to the main looper, so the toast is built
            // there no matter which thread calls postToast.
            handler = new Handler(mainLooper);
        } else {
            handler = null;
        }
        final Application application = activityTracker.getApplication();

        if (handler != null) {
            handler.post(new ToastCreateRunnable(view, layout, application, text, duration, position));
        }
    }

    public final ToastState getConfig() {
        WeakReference<ToastState> weakReference = configRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public final ToastViewHolder getToastView() {
        WeakReference<ToastViewHolder> weakReference = toastViewRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public final Toast getCurrentToast() {
        WeakReference<Toast> weakReference = currentToastRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Each call replaces both objects and discards earlier settings. Callers read them back
     * through getConfig and getToastView.
     */
    public final void initialize() {
        configHolder = new ToastStateImpl();
        toastViewHolder = new ToastViewHolderImpl();
        configRef = new WeakReference<>(configHolder);
        toastViewRef = new WeakReference<>(toastViewHolder);
    }

    /**
     * Bits 1 to 64 of mask fall back to the current getters, and bits 128 to 2048 fall back to null.
     * For example, mask 4 keeps getDurationMillis().
     */
    public static ToastManager configureWithDefaults(ToastManager toastManager, int xOffset, int yOffset, long duration, float scale, int animStyle, ToastColor defaultTextStyle, ToastPosition location, Integer backgroundColor, Integer textColor, Integer layout, View customView, Cancellable cancellable, int mask, Object marker) {
        // Example: a mask of 2048 | 64 keeps getLocation() and passes a null cancellable, with
        // every other argument used as given.
        return toastManager.configure((mask & 1) != 0 ? toastManager.getXOffset() : xOffset, (mask & 2) != 0 ? toastManager.getYOffset() : yOffset, (mask & 4) != 0 ? toastManager.getDurationMillis() : duration, (mask & 8) != 0 ? toastManager.getScale() : scale, (mask & 16) != 0 ? toastManager.getAnimStyle() : animStyle, (mask & 32) != 0 ? toastManager.getDefaultTextStyle() : defaultTextStyle, (mask & 64) != 0 ? toastManager.getLocation() : location, (mask & 128) != 0 ? null : backgroundColor, (mask & 256) != 0 ? null : textColor, (mask & 512) != 0 ? null : layout, (mask & 1024) != 0 ? null : customView, (mask & 2048) != 0 ? null : cancellable);
    }

    /**
     * The null checks throw if defaultTextStyle or location is null, before any state changes.
     */
    public final ToastManager configure(int xOffset, int yOffset, long duration, final @FloatRange(from = 0.0d, to = 1.0d) float scale, @StyleRes int animStyle, ToastColor defaultTextStyle, ToastPosition location, final @DrawableRes Integer backgroundColor, final @StyleRes Integer textColor, final @LayoutRes Integer layout, View customView, Cancellable cancellable) {
        ToastViewHolder toastView;
        Intrinsics.checkNotNullParameter(defaultTextStyle, "defaultTextStyle");
        Intrinsics.checkNotNullParameter(location, "location");
        // Starts from a fresh config and view holder, so nothing left out of this call survives
        // from an earlier configure.
        initialize();
        ToastState config = getConfig();
        if (config != null) {
            config.setGravity(xOffset);
            config.setOffset(yOffset);
            config.setAlpha(scale);
            config.setDuration(duration);
            config.setBorderColor(animStyle);
            config.setStyle(location);
            // Runs before the explicit colours, so those replace the style's background and text
            // appearance.
            applyTextStyle(defaultTextStyle);
            if (backgroundColor != null) {
                config.setBackgroundColor(backgroundColor);
            }
            if (textColor != null) {
                config.setTextColor(textColor);
            }
        }
        // A layout resource is inflated and set first. A customView, if also given, is set
        // afterwards and replaces it.
        if (layout != null) {
            ToastViewHolder layoutHolder = getToastView();
            if (layoutHolder != null) {
                View inflated = ToastViewFactory.INSTANCE.inflate(layout);
                // Throws if the factory returns no view for the layout.
                Intrinsics.checkNotNull(inflated);
                layoutHolder.setView(inflated);
            }
        }
        if (customView != null && (toastView = getToastView()) != null) {
            toastView.setView(customView);
        }
        if (cancellable != null && (toastView = getToastView()) != null) {
            toastView.setCancellable(cancellable);
        }
        config = getConfig();
        // Applied last, after the view and cancellable are set and all config values are final.
        if (!(config == null || (toastView = getToastView()) == null)) {
            toastView.applyState(config);
        }
        // Set even when no config exists. ContentToastRunnable uses it to choose between updating
        // the holder and creating a new one, and clears it after each run.
        showing = true;
        return this;
    }

    /**
     * Bit 2 of mask forces newToast to false.
     */
    public static Unit showOnUiThreadWithDefaults(ToastManager toastManager, Object content, boolean newToast, int mask, Object marker) {
        if ((mask & 2) != 0) {
            newToast = false;
        }
        return toastManager.showOnUiThread(content, newToast);
    }

    /**
     * Returns Unit.INSTANCE once posted, or null when there is no current activity.
     */
    public final Unit showOnUiThread(final Object content, final boolean newToast) {
        // Posts to the activity's UI thread. With no live tracked activity, the content is
        // dropped.
        Activity activity = ActivityTracker.INSTANCE.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ContentToastRunnable(content, newToast));
            return Unit.INSTANCE;
        }
        return null;
    }

    public final int getXOffset() {
        return xOffset;
    }

    public final int getYOffset() {
        return yOffset;
    }

    public final float getScale() {
        return scale;
    }

    public final long getDurationMillis() {
        return durationMillis;
    }

    public final int getAnimStyle() {
        return animStyle;
    }

    public final ToastColor getDefaultTextStyle() {
        return defaultTextStyle;
    }

    public final ToastPosition getLocation() {
        return location;
    }

    public final int getMaxQueueSize() {
        return maxQueueSize;
    }

    /**
     * Each style sets a matching background drawable and text appearance. Nothing happens without
     * a config, and any other value throws NoWhenBranchMatchedException.
     */
    public final void applyTextStyle(ToastColor toastColor) {
        ToastState config = getConfig();
        if (config != null) {
            // Once a config exists, a null toastColor makes this switch throw
            // NullPointerException.
            switch (toastColor) {
                case Black:
                    INSTANCE.getConfig();
                    config.setBackgroundColor(R.drawable.normal_shape_black);
                    config.setTextColor(R.style.NormalStyle_textAppreance_black);
                    break;
                case White:
                    INSTANCE.getConfig();
                    config.setBackgroundColor(R.drawable.normal_shape_white);
                    config.setTextColor(R.style.NormalStyle_textAppreance_white);
                    break;
                case GRAY:
                    INSTANCE.getConfig();
                    config.setBackgroundColor(R.drawable.normal_shape_gray);
                    config.setTextColor(R.style.NormalStyle_textAppreance_gray);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

        }
    }

    static {
        // These are the defaults until configure or direct field writes change them. Loading this
        // class also runs ToastViewFactory's init and prepare.
        INSTANCE = new ToastManager();
        location = ToastPosition.BOTTOM;
        defaultTextStyle = ToastColor.White;
        ToastViewFactory.INSTANCE.init();
        ToastViewFactory.INSTANCE.prepare();
        animStyle = R.style.ToastAnim_OPEN;
        maxQueueSize = 3;
        scale = 1.0f;
        durationMillis = 2500;
        yOffset = 100;
    }
}
