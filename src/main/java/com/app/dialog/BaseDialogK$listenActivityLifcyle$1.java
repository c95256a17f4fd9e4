package com.app.dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

/**
 * An instance is created once at class load. Beyond passing both arguments to Intrinsics.checkNotNullParameter, it
 * reacts to no lifecycle event.
 */
final class BaseDialogK$listenActivityLifcyle$1 implements LifecycleEventObserver {
    static  {
        new BaseDialogK$listenActivityLifcyle$1();
    }

    public BaseDialogK$listenActivityLifcyle$1() {}

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(event, "event");
    }
}
