/*
 * Keeps one reader thread that holds the server's push stream open and hands each received line to
 * AppStateManager's dispatch. connect starts a thread tagged with a new generation number, and
 * disconnect bumps that number. Every state change and loop check compares against the generation,
 * so an old thread can neither report a state nor go on reading. Each state change is sent on
 * through dispatchStatus. The stream address is fetched once, kept in url, and cleared after a
 * refused stream or a reset.
 */
package event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.MessageP;
import com.app.util.MLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * The server's push channel: a long-lived HTTP stream from the address the server hands out
 * (CometUrl.icomet_url), read one JSON message per line. Each message goes to AppStateManager's
 * dispatch. While connected, a dropped or refused stream is opened again after a delay that
 * doubles from one second up to thirty.
 */
public class MessageSocket {

    public static final int STATE_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_LOST = 3;
    public static final int STATE_RECONNECTING = 4;

    /**
     * Backoff bounds in milliseconds; URL_FETCH_TIMEOUT below is in seconds, as currentUrl waits
     * with TimeUnit.SECONDS.
     */
    private static final long MIN_RETRY_DELAY = 1000;
    private static final long MAX_RETRY_DELAY = 30000;
    private static final long URL_FETCH_TIMEOUT = 20;

    private static MessageSocket instance;

    /**
     * A read timeout of zero turns off OkHttp's read timeout, so a quiet push stream stays open
     * until the server or cancel() ends it.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so getState can read it from any thread without the lock; writes still happen under
     * the lock.
     */
    private volatile int state = STATE_DISCONNECTED;
    private boolean connectWanted;
    /**
     * Raised by every connect and disconnect; a reader whose number no longer matches stops at its
     * next check.
     */
    private int generation;
    private String url;
    private Call call;
    private Thread reader;

    public static synchronized MessageSocket getInstance() {
        if (instance == null) {
            instance = new MessageSocket();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * Does nothing while a connection is open or being opened.
     */
    public void connect() {
        final int current;
        Thread thread;
        synchronized (this) {
            if (connectWanted) {
                return;
            }
            connectWanted = true;
            // The reader keeps this number; any later connect or disconnect makes it stale.
            current = ++generation;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(current);
                }
            }, "message-socket");
            thread.setDaemon(true);
            reader = thread;
        }
        // Reported before the thread starts, so CONNECTING always comes out before any state the
        // reader sets. Dispatch happens outside the lock.
        setState(current, STATE_CONNECTING);
        thread.start();
    }

    /**
     * Closes the stream and stops reconnecting; done, when given, runs on the main thread after.
     */
    public void disconnect(Runnable done) {
        boolean changed;
        synchronized (this) {
            connectWanted = false;
            // Invalidates the running reader, so its later setState calls are dropped even if it
            // is still inside execute or readUtf8Line.
            generation++;
            if (call != null) {
                // Cancelling makes the blocked execute or read throw IOException, which ends
                // readStream.
                call.cancel();
                call = null;
            }
            if (reader != null) {
                // Wakes the reader if it is sleeping between retries; the InterruptedException
                // makes readLoop return.
                reader.interrupt();
                reader = null;
            }
            changed = state != STATE_DISCONNECTED;
            state = STATE_DISCONNECTED;
        }
        if (changed) {
            AppStateManager.getInstance().dispatchStatus(STATE_DISCONNECTED);
        }
        if (done != null) {
            mainHandler.post(done);
        }
    }

    /**
     * Disconnects and forgets the address, so the next connect asks the server for a new one.
     */
    public void reset() {
        disconnect(null);
        forgetUrl();
    }

    /**
     * The next (re)connection asks the server for the address again.
     */
    public synchronized void forgetUrl() {
        url = null;
    }

    private synchronized boolean isCurrent(int current) {
        return connectWanted && generation == current;
    }

    private void setState(int current, int newState) {
        synchronized (this) {
            // Skips stale readers and repeated values, so listeners never hear the same state
            // twice in a row.
            if (generation != current || state == newState) {
                return;
            }
            state = newState;
        }
        AppStateManager.getInstance().dispatchStatus(newState);
    }

    /**
     * failures counts attempts since the last opened stream. It is 0 on the first pass, so the
     * state stays CONNECTING; later passes report RECONNECTING. With no address the pass goes
     * straight to LOST and the backoff.
     */
    private void readLoop(int current) {
        int failures = 0;
        while (isCurrent(current)) {
            String target = currentUrl();
            if (target != null && isCurrent(current)) {
                if (failures > 0) {
                    setState(current, STATE_RECONNECTING);
                }
                if (readStream(current, target)) {
                    failures = 0;
                }
            }
            if (!isCurrent(current)) {
                return;
            }
            setState(current, STATE_LOST);
            // Delay = 1000 << min(failures, 5), capped at 30000: 1s, 2s, 4s, 8s, 16s, then 32s
            // clipped to 30s. Capping the shift keeps it from overflowing as failures grows.
            long delay = Math.min(MAX_RETRY_DELAY, MIN_RETRY_DELAY << Math.min(failures, 5));
            failures++;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Runs on the reader thread and blocks it for up to URL_FETCH_TIMEOUT while the API callback
     * fills the one-element array. The lock is not held while waiting.
     */
    private String currentUrl() {
        synchronized (this) {
            if (url != null) {
                return url;
            }
        }
        final String[] fetched = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ApiProvider.getMainApi().fetchCometUrl(new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(CometUrl cometUrl) {
                // A null answer or an empty address leaves fetched empty, so the cached url,
                // possibly null, is returned and readLoop backs off.
                if (cometUrl != null && !TextUtils.isEmpty(cometUrl.getIcomet_url())) {
                    fetched[0] = cometUrl.getIcomet_url();
                }
                latch.countDown();
            }
        }, 0);
        try {
            latch.await(URL_FETCH_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt means disconnect is running; returning null lets readLoop see the stale
            // generation and stop.
            return null;
        }
        synchronized (this) {
            if (fetched[0] != null) {
                url = fetched[0];
            }
            return url;
        }
    }

    /**
     * True when the stream was opened, however it ended. A refused stream also drops the address,
     * since it may have expired.
     */
    private boolean readStream(int current, String target) {
        Call streamCall;
        // The call is made and stored under the lock so a concurrent disconnect either sees and
        // cancels it, or has already bumped the generation and this check returns false.
        synchronized (this) {
            if (!isCurrent(current)) {
                return false;
            }
            streamCall = client.newCall(new Request.Builder().url(target).build());
            call = streamCall;
        }
        boolean opened = false;
        try (Response response = streamCall.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                MLog.e("message_status", "stream refused: " + response.code());
                // The address may have expired, so the next pass fetches a new one. Returning
                // false keeps failures growing.
                forgetUrl();
                return false;
            }
            opened = true;
            setState(current, STATE_CONNECTED);
            BufferedSource source = response.body().source();
            String line;
            while ((line = source.readUtf8Line()) != null) {
                // Checked after each line so nothing is dispatched once this reader is stale.
                if (!isCurrent(current)) {
                    break;
                }
                if (line.trim().isEmpty()) {
                    continue;
                }
                // A line that fails to parse is logged and skipped; the stream keeps going.
                try {
                    AppStateManager.getInstance().dispatch(JSON.parseObject(line, MessageP.class, Feature.SupportNonPublicField));
                } catch (Exception e) {
                    MLog.e("message_status", "bad message: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            MLog.e("message_status", "stream closed: " + e.getMessage());
        } finally {
            synchronized (this) {
                // Cleared only if no newer reader has stored its own call meanwhile.
                if (call == streamCall) {
                    call = null;
                }
            }
        }
        return opened;
    }
}
