/*
 * Runs an Agora RtcEngine on a dedicated looper thread and routes most engine calls through that
 * thread. run() prepares the looper, builds the EngineHandler, creates the engine through
 * ensureEngine() and then sets ready before blocking in Looper.loop(). Each command first calls
 * dispatchOnThread(). From another thread it posts a Message carrying a numeric code and the
 * arguments and returns; on the worker it goes on to call the engine. Outcomes leave as numeric
 * events through EventDispatcher.dispatch, while channelInfo and joined track the current channel.
 * release() destroys the engine and quits the looper, which lets run() finish.
 */
package app.engine;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class RtcEngineThread extends Thread {
    public final Context context;
    public String appId = null;
    public EngineHandler handler;
    public RtcEngine engine;
    public ChannelConfig channelInfo = null;
    /**
     * Built in the constructor, so listeners can be registered before the thread starts. release()
     * sets it to null, and after that the register and unregister methods do nothing.
     */
    public EventDispatcher eventDispatcher = null;
    public boolean joined = false;

    /**
     * Counts successful joins since the last reset. It is reset to 0 by leaveChannel() and by
     * countRetry() itself.
     */
    public int retryCount = 0;
    public static String TAG = RtcEngineThread.class.getName();
    public int profile = 0;
    /**
     * Starts at 1 unless the five-argument constructor passes another value; release() sets it to
     * 0.
     */
    public int status = 1;
    public boolean active = true;
    /**
     * Volatile so the write in run() publishes the handler assignment made before it. Threads that
     * return from waitForReady() therefore see a non-null handler.
     */
    public volatile boolean ready;

    public RtcEngineThread(Context ctx, String appId, int profile, EngineListener callback) {
        this(ctx, appId, profile, 1, callback);
    }

    public RtcEngineThread(Context ctx, String appId,int profile,int status,EngineListener callback){
        context = ctx;
        this.appId = appId;
        this.profile = profile;
        this.status = status;
        active = true;
        // The dispatcher gets a reference to this thread, but the engine itself is not created
        // until run() executes on the worker.
        eventDispatcher = new EventDispatcher(callback, this);
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void run() {
        MLog.i(TAG, "start to run");
        // The looper must be prepared before createHandler(), because an Android Handler binds to
        // the looper of the thread that constructs it.
        Looper.prepare();
        handler = createHandler();
        // If engine creation fails, ready is still set and the loop still runs. Later commands
        // call ensureEngine() again and skip the engine while it stays null.
        ensureEngine();
        ready = true;
        // Blocks here until release() quits this looper.
        Looper.loop();
        MLog.i(TAG, "run end");
    }

    public EngineHandler createHandler() {
        return new EngineHandler(this);
    }

    public boolean ensureEngine() {
        // Creation and configuration happen only once. A later call with an existing engine
        // returns true at once.
        if (engine == null) {
            String logfile = FileUtil.getCachePath() + "/agorasdk.log";
            try {
                MLog.i("agora appid",  appId+" "+context+" "+eventDispatcher);
                // The previous SDK log is deleted before each creation, so the file holds only the
                // current engine's log.
                FileUtil.deleteFile(logfile);
                engine = RtcEngine.create(context, appId, eventDispatcher);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(e.getMessage());
                if (eventDispatcher != null) {
                    // A failure is reported as event -1 with the exception message, engine stays
                    // null and the method returns false.
                    eventDispatcher.dispatch(-1, -1, e.getMessage());
                }
                return false;
            }

            configureAudio();
            // Asks the SDK for volume reports every 1000 ms.
            engine.enableAudioVolumeIndication(1000, 3, true);
            engine.setLogFile(logfile);
            // Raw SDK parameters in JSON. They are applied after creation, together with the log
            // file and web interoperability settings.
            engine.setParameters("{\"rtc.connection_timeout_period\":20000,\"che.audio.opensl\": false}");
            engine.enableWebSdkInteroperability(true);
        }
        return true;
    }

    public void configureAudio() {
        engine.setAudioProfile(4, 0);
        engine.setChannelProfile(0);
    }

    public void switchChannel(ChannelConfig cfg) {
        if (!dispatchOnThread(8213, -1, cfg)) {
            return;
        }
        // Event 1 with the uid is sent before the switch is attempted, so it fires even when the
        // switch fails.
        eventDispatcher.dispatch(1,cfg.uid,"");
        ensureEngine();
        if (engine != null) {
            // Unlike joinChannel(), there is no same-channel check here and countRetry() is not
            // called. channelInfo is replaced only when the SDK returns 0.
            int code = engine.switchChannel(cfg.token, cfg.channelName);
            if (code == 0) {
                channelInfo = cfg;
                joined = true;
            }

            reportError(code);
            MLog.i(TAG, "switchChannel " + cfg.channelName + " " + cfg.uid);
        } else {
            MLog.e(TAG, "switchChannel :rtc init error ,null");
        }
    }

    public synchronized void joinChannel(ChannelConfig cfg) {
        if (!dispatchOnThread(8208, -1, cfg)) {
            return;
        }
        // Joining a channel whose name matches the current one while joined is ignored. This check
        // runs only on the worker, after any posting.
        if (channelInfo != null && channelInfo.channelName.equals(cfg.channelName) && joined) {
            return;
        }
        // Runs inline because this call is already on the worker thread, so dispatchOnThread()
        // returns true.
        disableLastMileTest();
        eventDispatcher.dispatch(1,cfg.uid,"");
        ensureEngine();
        if (engine != null) {
            setEncryption(cfg.encryptionKey, cfg.encryptionEnabled);
            // A non-zero code leaves channelInfo and joined unchanged; only negative codes become
            // an error event through reportError().
            int code = engine.joinChannel(cfg.token, cfg.channelName, "OpenVCall", cfg.uid);
            if (code == 0) {
                channelInfo = cfg;
                joined = true;
                countRetry();
            }

            reportError(code);
            MLog.i(TAG, "joinChannel " + cfg.channelName + " " + cfg.uid);
        } else {
            MLog.e(TAG, "joinChannel :rtc init error ,null");
        }
    }

    /**
     * Only successful joins call this. Calls made at 0, 1 and 2 raise the count to 3. The next
     * call finds 3, resets the count to 0 and sends event 31.
     */
    public final void countRetry() {
        if (retryCount < 3) {
            retryCount++;
        } else {
            retryCount = 0;
            eventDispatcher.dispatch(31,-1,"try 3 times");
        }
    }

    public void setEncryption(String key, boolean enable) {
    }

    public synchronized void leaveChannel() {
        // The reset happens before the thread check, so it also takes effect on the calling thread
        // when the leave is only posted.
        retryCount = 0;
        if (!dispatchOnThread(8209, -1, null)) {
            return;
        }
        disableLastMileTest();
        if (engine != null) {
            int code = engine.leaveChannel();
            // If the SDK fails, joined stays true, but channelInfo is still cleared below.
            if (code == 0) {
                joined = false;
            }
            reportError(code);
        }

        // Clearing this makes isMuted() return false and lets a later join of the same channel
        // name proceed.
        channelInfo = null;
        MLog.d(TAG, "leaveChannel ");
    }

    public final synchronized void disableLastMileTest() {
        if (!dispatchOnThread(4114, -1, null)) {
            return;
        }
        if (engine != null) {
            engine.disableLastmileTest();
        }
    }

    public final synchronized void enableLastMileTest() {
        if (!dispatchOnThread(4113, -1, null)) {
            return;
        }
        // Unlike disableLastMileTest(), this creates the engine if needed.
        ensureEngine();
        if (engine != null) {
            engine.enableLastmileTest();
        }
    }

    public synchronized void muteRemoteAudio(int uid, boolean muted) {
        // The uid travels in the message's arg1 and the flag in obj.
        if (!dispatchOnThread(8227, uid, muted)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            MLog.i("本地静音:" + muted);
            reportError(engine.muteRemoteAudioStream(uid, muted));
        }
    }

    public synchronized void muteAllRemoteAudio(boolean muted) {
        if (!dispatchOnThread(8229, -1, muted)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            MLog.i("接收远端所有音频流: " + muted);
            reportError(engine.muteAllRemoteAudioStreams(muted));
        }
    }

    public boolean isJoined() {
        return joined;
    }

    public synchronized void muteLocalAudio(final boolean muted) {
        if (!dispatchOnThread(8226, -1, muted)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            int code = engine.muteLocalAudioStream(muted);
            if (code == 0) {
                // The muted state is stored on the current channel config only after the SDK
                // accepts it. The config is null when no channel is held.
                if (channelInfo != null) {
                    channelInfo.muted = muted;
                }

                if (eventDispatcher != null) {
                    // Event 28 carries "1" for muted and "0" for unmuted. Failures take the
                    // reportError() path instead.
                    eventDispatcher.dispatch(28,-1,muted?"1":"0");
                }
            } else {
                reportError(code);
            }
        }
    }

    public boolean isMuted() {
        // Reports the state stored by muteLocalAudio(), not a value read from the engine.
        if (channelInfo == null) return false;
        return channelInfo.muted;
    }

    public void setRemoteState(int uid, boolean enabled) {
    }

    public void setRemoteMuted(boolean muted) {
    }

    public void setMediaMode(String mode, boolean muted) {
    }

    public void applyOption(int value) {
    }

    @Deprecated
    public synchronized void setAudioVolume(int v) {

    }

    public synchronized void setListener(StatusListener listener) {

    }

    public synchronized void setAudioEnabled(boolean enabled) {
    }

    public synchronized void setSpeakerphoneEnabled(boolean enabled) {
        if (!dispatchOnThread(8212, -1, enabled)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            int code = engine.setEnableSpeakerphone(enabled);
            // The speakerphone state is recorded only when a channel config exists; the SDK call
            // is made either way.
            if (code == 0 && channelInfo != null) {
                channelInfo.speakerphone = enabled;
            }

            reportError(code);
        }
    }

    public void setVolumeLevel(int level) {
    }

    public int getLocalVolume() {
        return -1;
    }

    public void setRtcCallback(EngineListener callback) {
        // Requires eventDispatcher, which release() sets to null.
        eventDispatcher.setCallback(callback);
    }

    public final void reportError(int code) {
        // Only negative SDK codes raise event 15, with the code as text. For example, -2
        // dispatches "-2", while 0 or positive results are ignored.
        if (code < 0) {
            eventDispatcher.dispatch(15,-1,String.valueOf(code));
        }
    }

    public void release() {
        if (!dispatchOnThread(4112, -1, null)) {
            return;
        }
        // Cleared first so later waitForReady() callers block instead of using a handler that is
        // being torn down.
        ready = false;
        MLog.d(TAG, "exit() > start");
        RtcEngine.destroy();
        engine = null;
        handler.clear();
        eventDispatcher.clear();

        // Runs on the worker, so myLooper() returns this thread's looper. Quitting it makes
        // Looper.loop() in run() return.
        Looper.myLooper().quit();
        handler = null;
        // With handler null, later commands from other threads are dropped by dispatchOnThread().
        eventDispatcher = null;
        active = true;
        joined = false;
        status = 0;
        MLog.d(TAG, "exit() > end");
    }

    // Posts the call to the worker's handler when invoked from another thread.
    public boolean dispatchOnThread(int msg, int arg, Object obj) {
        // Returning false tells the caller to stop, because the work has been posted or there is
        // no handler to post it to. True means
        // the caller is already on this thread and should go on. The handler is created in run(),
        // so callers on other threads must wait until waitForReady() returns.
        if (Thread.currentThread() != this) {
            MLog.w(TAG, "worker thread asynchronously ");
            EngineHandler h = handler;
            if (h == null) {
                return false;
            }
            Message envelop = h.obtainMessage(msg, arg, 0, obj);
            h.sendMessage(envelop);
            return false;
        }

        return true;
    }

    public final void waitForReady() {
        // Polls every 20 ms until run() sets ready. An interrupt is logged and the loop continues,
        // so this returns only once ready is true.
        while (!ready) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MLog.d(TAG, "wait for " + RtcEngineThread.class.getSimpleName());
        }
    }

    public final Message obtainMessage(int msg, int arg, Object obj) {
        // Requires a live handler, which exists from run() until release(). Otherwise the call
        // throws a NullPointerException.
        Message envelop = handler.obtainMessage();
        envelop.obj = obj;
        envelop.arg1 = arg;
        envelop.what = msg;
        return envelop;
    }

    public void registerEventHandler(Class<?> clz, EngineListener broadcastHandler) {
        if (eventDispatcher == null) {
            return;
        }
        eventDispatcher.register(clz, broadcastHandler);
    }

    public void unregisterEventHandler(Class<?> clz) {
        if (eventDispatcher == null) {
            return;
        }
        eventDispatcher.unregister(clz);
    }

    public void startMediaRelay(ChannelMediaRelayConfiguration cfg) {
        if (!dispatchOnThread(4116, -1, cfg)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.startChannelMediaRelay(cfg));
        }
    }

    public void stopMediaRelay() {
        if (!dispatchOnThread(4117, -1, null)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.stopChannelMediaRelay());
        }
    }

    public void updateMediaRelay(ChannelMediaRelayConfiguration cfg) {
        if (!dispatchOnThread(4118, -1, cfg)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.updateChannelMediaRelay(cfg));
        }
    }

    public void startAudioMixing(MediaConfig media) {
        if (!dispatchOnThread(4128, -1, media)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            // The MediaConfig values are passed to the SDK in this order: name, isConnected(),
            // isMuted(), getLevel().
            reportError(engine.startAudioMixing(media.getName(), media.isConnected(), media.isMuted(), media.getLevel()));
        }
    }

    public void stopAudioMixing() {
        if (!dispatchOnThread(4119, -1, null)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.stopAudioMixing());
        }
    }

    public void pauseAudioMixing() {
        if (!dispatchOnThread(4120, -1, null)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.pauseAudioMixing());
        }
    }

    public void resumeAudioMixing() {
        if (!dispatchOnThread(4121, -1, null)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.resumeAudioMixing());
        }
    }

    public void setAudioMixingPosition(int position) {
        if (!dispatchOnThread(4129, -1, position)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.setAudioMixingPosition(position));
        }
    }

    public void setAudioMixingVolume(int volume) {
        if (!dispatchOnThread(4130, -1, volume)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            reportError(engine.adjustAudioMixingVolume(volume));
        }
    }

    public int getAudioMixingDuration() {
        // Reads the engine directly on the calling thread without posting. It returns 0 when no
        // engine exists.
        return engine != null ? engine.getAudioMixingDuration() : 0;
    }

    public int getAudioMixingPosition() {
        return engine != null ? engine.getAudioMixingCurrentPosition() : 0;
    }

    public void pauseMediaRelay() {
        if (!dispatchOnThread(4132, -1, null)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            // The result is only logged, not passed to reportError(), so a failure here raises no
            // event.
            int ret = engine.pauseAllChannelMediaRelay();
            MLog.i("agora", "result pauseAllChannelMediaRelay " + ret);
        }
    }


    public void resumeMediaRelay() {
        if (!dispatchOnThread(4133, -1, null)) {
            return;
        }
        ensureEngine();
        if (engine != null) {
            // As with pauseMediaRelay(), the SDK result is only logged.
            int ret = engine.resumeAllChannelMediaRelay();
            MLog.i("agora", "result resumeAllChannelMediaRelay " + ret);
        }
    }
}
