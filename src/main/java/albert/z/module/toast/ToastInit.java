package albert.z.module.toast;

import startup.StartupDependencies;

import android.app.Application;
import android.content.Context;

import androidx.startup.Initializer;

import java.util.List;

import values.UnitValue;

import checks.Assertions;

public final class ToastInit implements Initializer {
    public void initToast(Context context){
        Assertions.checkNotNullParameter(context,"context");
        // Throws ClassCastException unless the context is an Application.
        ToastManager.ToastManagerHolder.INSTANCE.setApplication((Application) context);
        ToastManager.ToastManagerHolder.INSTANCE.getApplication().registerActivityLifecycleCallbacks(ToastManager.ToastManagerHolder.INSTANCE.getLifecycleCallbacks());
    }

    @Override
    public Object create(Context context) {
        initToast(context);
        return UnitValue.INSTANCE;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // With no dependencies, the startup library may run this before any other initializer.
        return StartupDependencies.emptyList();
    }
}
