/*
 * Hands the application to ActivityTracker and registers its activity lifecycle callbacks, run as
 * an androidx.startup Initializer. create returns Unit because there is no value to expose, and
 * the empty dependencies list means no other initializer must run first.
 */
package albert.z.module.toast;

import kotlin.collections.CollectionsKt;

import android.app.Application;
import android.content.Context;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import app.toast.ActivityTracker;

public final class ToastInit implements Initializer {
    public void initToast(Context context){
        Intrinsics.checkNotNullParameter(context,"context");
        // The cast requires an Application instance, which holds for the application context App
        // Startup passes.
        ActivityTracker.INSTANCE.setApplication((Application) context);
        ActivityTracker.INSTANCE.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE.getLifecycleCallbacks());
    }

    @Override
    public Object create(Context context) {
        initToast(context);
        return Unit.INSTANCE;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.emptyList();
    }
}
