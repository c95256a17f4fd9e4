package com.bravatro.assemble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.api.BaseApiProvider;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Drives the app as a user would under Robolectric: the stand-in server is started and the app's
 * server setting points at it; screens are followed through the intents they start.
 */
public final class AppRunner {

    public static StandInServer server;

    private AppRunner() {
    }

    /**
     * Call from @BeforeClass: the application reads the setting when it is created.
     */
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
    }

    /**
     * Call from @Before: the process-wide state (a static singleton that outlives the test's
     * application) starts anew, initialised by the app's own path.
     */
    public static void resetApp() {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // One sandbox serves several test classes, and the config is made once per process.
        AppConfig.getInstance().urls = new String[]{server.getBaseUrl()};
        RuntimeData.setInstance(new RuntimeData());
        BaseApiProvider.getCoreApi().clearSession();
        BaseApiProvider.getCoreApi().initializeAppConfig(ApplicationProvider.getApplicationContext(),
                AppConfig.getInstance(), RuntimeData.getInstance());
    }

    /**
     * Clicks a view as the user would and lets the main looper run what the click posted. A user
     * takes a moment between two taps; the app ignores a second tap within 600 ms.
     */
    public static void click(View view) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; network answers and
     * delayed steps arrive on it.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The activity the given one started last, launched in its place.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but got " + (next == null ? "nothing" : next.getComponent()));
        }
        return launch(expected, next);
    }
}
