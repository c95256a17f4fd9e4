package app.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Turns engine callbacks into agoraStatus codes and sends them, and the thread's own statuses, to
 * the current callback and to every registered handler.
 *
 * -1 error, 1 joining, 2 joined, 3 remote joined, 4 remote offline (reason), 5/6 remote audio
 * muted/unmuted, 11/12/13/14 connecting/connected/reconnecting/failed, 15 operation failed,
 * 21 first remote video frame, 22/23 remote video muted/unmuted, 29 warning, 32 connection lost,
 * 35 left channel, 36/37 local video state/failure, 38 network quality ("bad" or "good"),
 * 51/52 became broadcaster/audience, 53 volume indication (code total volume, payload speakers),
 * 56 audio mixing state (uid state, msg reason).
 */
public class EventDispatcher extends IRtcEngineEventHandler {
    public EngineListener callback;
    public final RtcEngineThread thread;
    public final Map<Class<?>, EngineListener> handlers = new LinkedHashMap<>();

    public EventDispatcher(EngineListener callback, RtcEngineThread thread) {
        this.callback = callback;
        this.thread = thread;
    }

    public synchronized void setCallback(EngineListener callback) {
        this.callback = callback;
    }

    public synchronized void register(Class<?> clz, EngineListener listener) {
        handlers.put(clz, listener);
    }

    public synchronized void unregister(Class<?> clz) {
        handlers.remove(clz);
    }

    public synchronized void clear() {
        callback = null;
        handlers.clear();
    }

    private synchronized List<EngineListener> listeners() {
        List<EngineListener> listeners = new ArrayList<>();
        if (callback != null) {
            listeners.add(callback);
        }
        listeners.addAll(handlers.values());
        return listeners;
    }

    /**
     * Listeners are screens: each status reaches them on the main thread, in the engine's order.
     */
    public void dispatch(final int status, final int uid, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (EngineListener listener : listeners()) {
                    listener.agoraStatus(status, uid, msg);
                }
            }
        });
    }

    public void dispatch(final int status, final int uid, final String msg, final EventData data) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (EngineListener listener : listeners()) {
                    listener.agoraStatus(status, uid, msg, data);
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The flag travels as the event's code: 1 for true, 0 for false.
     */
    public void dispatchFlagged(int status, int uid, String msg, boolean flag) {
        EventData data = new EventData();
        data.code = flag ? 1 : 0;
        dispatch(status, uid, msg, data);
    }

    @Override
    public void onError(int err) {
        dispatch(-1, -1, String.valueOf(err));
    }

    @Override
    public void onWarning(int warn) {
        dispatch(29, -1, String.valueOf(warn));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        dispatch(2, uid, channel);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        dispatch(35, -1, "");
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        ChannelConfig channel = thread.channelInfo;
        dispatch(newRole == 1 ? 51 : 52, channel == null ? 0 : channel.uid, "");
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        dispatch(3, uid, "");
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        dispatch(4, uid, String.valueOf(reason));
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        dispatch(muted ? 5 : 6, uid, "");
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        dispatch(muted ? 22 : 23, uid, "");
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        dispatch(21, uid, width + "x" + height);
    }

    @Override
    public void onLocalVideoStateChanged(int localVideoState, int error) {
        // State 3 is a capture failure; the other states only report progress.
        if (localVideoState == 3) {
            dispatch(37, -1, String.valueOf(error));
        } else {
            dispatch(36, -1, String.valueOf(localVideoState));
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Engine states 2 to 5 (connecting, connected, reconnecting, failed) become 11 to 14.
        if (state >= 2 && state <= 5) {
            dispatch(state + 9, -1, String.valueOf(reason));
        }
    }

    @Override
    public void onConnectionLost() {
        dispatch(32, -1, "");
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Qualities 4 to 6 (bad, very bad, down) count as bad.
        dispatch(38, uid, Math.max(txQuality, rxQuality) >= 4 ? "bad" : "good");
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        EventData data = new EventData();
        data.code = totalVolume;
        data.payload = speakers;
        dispatch(53, -1, "", data);
    }

    @Override
    public void onAudioMixingStateChanged(int state, int reason) {
        dispatch(56, state, String.valueOf(reason));
    }
}
