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
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Drives the app as a user would under Robolectric: the stand-in server is started and the app's
 * server setting points at it; screens are followed through the intents they start.
 */
public final class AppRunner {

    public static StandInServer server;

    public static final java.io.File SCREENS = new java.io.File(System.getProperty("screens.dir", "target/screens"));

    /** The screens launched since resetApp, to move them to the background and back. */
    private static final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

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
        // The previous test's screens close as the app's do, cancelling their requests in flight;
        // answers already posted run while that app's state is still there.
        closeScreens();
        RuntimeData.setInstance(new RuntimeData());
        // As a device does at process start: the manifest's startup provider runs its initializers.
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.bravatro.assemble.androidx-startup");
        BaseApiProvider.getCoreApi().clearSession();
        BaseApiProvider.getCoreApi().loadStoredObject(com.app.util.BaseConst.AUTH_VERSION, true);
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

    /** A finger drags up over the view and lets go: at the list's end the refresh layout loads more. */
    public static void pullUp(View view) {
        drag(view, 0.9f, 0.1f);
    }

    /** A finger drags down over the view and lets go: at the list's top the refresh layout refreshes. */
    public static void pullDown(View view) {
        drag(view, 0.1f, 0.9f);
    }

    private static void drag(View view, float fromPart, float toPart) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * fromPart;
        float to = view.getHeight() * toPart;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * i / 20, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Drags a list up at its end until it holds all of its entries, each drag loading one more page;
     * returns once the refresh layout is at rest.
     */
    public static void pageToTheEnd(androidx.recyclerview.widget.RecyclerView list,
            com.scwang.smart.refresh.layout.SmartRefreshLayout refresh, java.util.function.IntSupplier shown, int all) {
        java.util.function.BooleanSupplier atRest =
                () -> refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None;
        while (shown.getAsInt() < all) {
            int before = shown.getAsInt();
            waitFor(atRest, 5000);
            list.scrollToPosition(before - 1);
            pullUp(refresh);
            waitFor(() -> shown.getAsInt() > before, 5000);
        }
        waitFor(atRest, 5000);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; network answers and
     * delayed steps arrive on it. A condition that throws (a row not yet drawn again) is not yet
     * met; a timeout names the last such exception.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Throwable last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException | AssertionError e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError(last == null ? "timed out waiting" : "timed out waiting; last: " + last, last);
    }

    /**
     * Every screen launched so far is destroyed, as when the app's process ends. Call from @After
     * where a screen left open would lay out again while the next test's application is set up.
     */
    public static void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // The previous test's app ends here, as a process does: a screen that fails
                    // to close with that test's state gone (its window waiting on that test's
                    // looper, its room already left) is left as it is.
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        controllers.clear();
        // A push that came as the screens closed may have opened a dialog on a closed screen,
        // which a device would refuse; it goes with them.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The last shown dialog of the type that is still showing, or null. Unlike the latest dialog,
     * a progress dialog the screen showed and hid after it does not hide it.
     */
    public static <T extends android.app.Dialog> T showing(Class<T> type) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The user leaves the app (home key): every screen on show is paused and stopped. */
    public static void toBackground() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back to the app: the screens not finished are shown again. */
    public static void toForeground() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isFinishing()) {
                controller.restart().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system destroys the screens that finished, as a device does once they are gone. */
    public static void destroyFinished() {
        for (ActivityController<?> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Starts the app with the privacy policy accepted before, signs in with the phone number
     * through its own screens, and returns the main screen.
     */
    public static com.bravatro.assemble.activity.MainActivity signIn(String phone) {
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
        Activity launcher = launch(com.bravatro.assemble.activity.LauncherActivity.class, new Intent());
        waitFor(launcher::isFinishing, 10000);
        return logIn(follow(launcher, com.bravatro.assemble.activity.LoginActivity.class), phone);
    }

    /** From the login screen, signs in with the phone number and the code the server sent. */
    public static com.bravatro.assemble.activity.MainActivity logIn(Activity choice, String phone) {
        if (!choice.findViewById(R.id.iv_agreement).isSelected()) {
            click(choice.findViewById(R.id.iv_agreement));
        }
        click(choice.findViewById(R.id.ll_phone_login));
        Activity login = follow(choice, com.bravatro.assemble.activity.PhoneLoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
        click(login.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        ((android.widget.EditText) login.findViewById(R.id.et_verifiycode)).setText(server.getSentCode(phone));
        click(login.findViewById(R.id.tv_phone_login));
        waitFor(login::isFinishing, 5000);
        return follow(login, com.bravatro.assemble.activity.MainActivity.class);
    }

    /**
     * Another user, signed in to the stand-in server over HTTP as that user's own phone would:
     * the answer of the login (id, sid ...).
     */
    public static com.alibaba.fastjson.JSONObject otherUser(String phone) {
        post("/api/users/send_auth_code", "mobile=" + phone);
        return post("/api/users/login", "mobile=" + phone + "&auth_code=" + server.getSentCode(phone));
    }

    /** A form post to the stand-in server as another client does; its JSON answer. */
    public static com.alibaba.fastjson.JSONObject post(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = c.getInputStream()) {
                return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first list in a view tree (a dialog's rows). */
    public static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A screenshot of the screen under target/screens/ (the test class runs with NATIVE graphics). */
    public static void shoot(Activity activity, String name) throws java.io.IOException {
        shoot(activity.getWindow().getDecorView(), name);
    }

    public static void shoot(View view, String name) throws java.io.IOException {
        SCREENS.mkdirs();
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        view.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(SCREENS, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
