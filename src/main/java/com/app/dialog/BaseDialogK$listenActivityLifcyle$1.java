package com.app.dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import pz564.wZ13_2;

/**
 * An instance is created once at class load. Beyond passing both arguments to wZ13_2.eB4, it
 * reacts to no lifecycle event.
 */
final class BaseDialogK$listenActivityLifcyle$1 implements LifecycleEventObserver {
    static  {
        new BaseDialogK$listenActivityLifcyle$1();
    }

    public BaseDialogK$listenActivityLifcyle$1() {}

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        wZ13_2.eB4(lifecycleOwner, "lifecycleOwner");
        wZ13_2.eB4(event, "event");
    }
}
