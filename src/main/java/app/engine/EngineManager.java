/*
 * Wraps one lazily created RtcEngineThread and exposes call, audio mixing, media relay and
 * listener controls over it. joinInternal creates, starts and waits for the engine under the
 * manager's lock, or only swaps the callback when an engine already exists. release stops and
 * joins the engine and clears the field under that same lock. Nearly every other method forwards
 * to the engine and does nothing, or returns 0 or false, while no engine exists. The mode field is
 * combined with the joined flag and getStatus to classify waiting, broadcasting and playback.
 */
package app.engine;

import android.app.Dialog;

import androidx.annotation.IntRange;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class EngineManager {

    public String tag = EngineManager.class.getName();
    public RtcEngineThread engine = null;
    /**
     * Only setMode writes this after construction, and it stores 0 whenever the engine is not
     * joined.
     */
    public int mode = 0;//0失效模式,1等待模式,2直播模式,3播放模式


    public EngineManager() {
    }

    /**
     * Always passes 1 as the engine constructor's mode; the manager's own mode field stays
     * unchanged.
     */
    public void joinChannel(String name, int uid, EngineListener callback) {
        joinInternal(name, uid, 1, callback);
    }

    /**
     * Does not create an engine, so before joinInternal has run this config is dropped.
     */
    public void joinChannel(ChannelConfig config) {
        setChannelConfig(config);
    }

    public boolean isEngineCreated() {
        // Reports whether the engine has joined a channel; isConnected and isCalling return the
        // same value.
        return null == engine ? false : engine.isJoined();
    }

    public boolean isConnected() {
        return isEngineCreated();
    }

    /**
     * 是否在通话中：引擎已加入频道
     */
    public boolean isCalling() {
        return isEngineCreated();
    }

    /**
     * 通话界面是否已收起：事件不再发给正在显示的对话框
     */
    public boolean isMinimized() {
        // Resolves the current callback, or null when the engine or its dispatcher is absent.
        EngineListener listener = null == engine || null == engine.eventDispatcher ? null : engine.eventDispatcher.callback;
        // True unless that callback is a Dialog that is showing, so with no engine this reports
        // minimized.
        return !(listener instanceof Dialog && ((Dialog) listener).isShowing());
    }

    public boolean isEngineReady() {
        return null != engine && engine.ready;
    }

    public int getMode() {
        // Returns the engine's audio mixing duration; the mode field is read through getCallState
        // instead.
        return null == engine ? 0 : engine.getAudioMixingDuration();
    }

    public void setVolume(@IntRange(from = 0, to = 100) int volume) {
        if (null == engine)
            return;
        engine.setAudioMixingVolume(volume);
    }

    public void muteLocalVideo(boolean mute) {
        if (null == engine)
            return;
        engine.setRemoteMuted(mute);
    }

    public boolean isJoined() {
        if (null == engine)
            return false;
        // Requires mode 3 in addition to being joined.
        return isEngineCreated() && mode == 3;
    }

    public void setMusicPosition(int position) {
        if (null == engine)
            return;
        engine.setAudioMixingPosition(position);
    }

    public int getMusicPosition() {
        // Reads the audio mixing position through getProfile.
        return getProfile();
    }

    /**
     * 判断是不是个传播者
     */
    public boolean isBroadcaster() {
        // Status 2 from getConnectionState counts as broadcaster, provided the engine is joined.
        return isEngineCreated() && getConnectionState() == 2;
    }

    public String getSdkVersion() {
        return null == engine ? "not init" : RtcEngine.getSdkVersion();
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        // A mode set before joining is discarded: setMode(2) with no joined engine stores 0.
        if (isEngineCreated())
            this.mode = mode;
        else
            this.mode = 0;
    }

    public void leave() {
        if (null == engine)
            return;
        engine.leaveChannel();
    }

    public void leaveChannel() {
        leave();
    }

    public void setListener(EngineListener listener) {
        addListener(listener);
    }

    public boolean addListener(EngineListener listener) {
        if (this.engine == null) {
            MLog.w(tag, "not init");
            return false;
        }

        engine.setRtcCallback(listener);

        return true;
    }

    public void release() {
        if (null == engine)
            return;
        // Shares the manager's lock with joinInternal, so teardown and creation cannot interleave
        // once inside.
        synchronized (this) {
            engine.release();
            try {
                // Waits for the engine thread to finish before dropping the reference; on
                // interruption the stack trace is printed and the field is still cleared.
                engine.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.engine = null;
        }
    }

    public void stopRelay() {
        if (engine == null)
            return;
        engine.stopMediaRelay();
    }

    public void muteLocalAudio(boolean muted) {
        if (engine == null)
            return;
        engine.muteLocalAudio(muted);
    }

    public boolean isBroadcasting() {
        // Broadcasting means joined, mode 2 and status 1.
        return null == engine ? false :
                isEngineCreated() && mode == 2 && getConnectionState() == 1;
    }

    public int getProfile() {
        // Returns the audio mixing position, or 0 without an engine.
        return null == engine ? 0 : engine.getAudioMixingPosition();
    }

    /**
     * 判断是什么个模式
     */
    public int getCallState() {
        // Exposes the mode field only while joined; otherwise 0.
        return isEngineCreated() ? mode : 0;
    }

    public void setRelayConfig(ChannelMediaRelayConfiguration configuration) {
        if (this.engine == null)
            return;
        engine.startMediaRelay(configuration);
    }

    public void setAudioEnabled(boolean enabled) {
        if (null == engine)
            return;
        engine.muteAllRemoteAudio(!enabled);
    }

    public void addEventHandler(Class<?> eventClass, EngineListener eventHandler) {
        if (null == engine)
            return;
        engine.registerEventHandler(eventClass, eventHandler);
    }


    public void stopPreview() {
        if (null == engine)
            return;
        // Resumes audio mixing rather than touching preview.
        engine.resumeAudioMixing();
    }

    public void setChannelConfig(ChannelConfig channelConfig) {
        if (null == engine)
            return;
        engine.joinChannel(channelConfig);
    }

    public void reset() {
        if (null == engine)
            return;
        engine.pauseMediaRelay();
    }

    public int getConnectionState() {
        // Raw engine status; 0 when no engine exists.
        return null == engine ? 0 : engine.getStatus();
    }

    public void joinInternal(String name, int uid, int mode, EngineListener callback) {
        synchronized (this) {
            if (null == this.engine) {
                this.engine = createEngine(name, uid, mode, callback);
                // The engine is started and then this call blocks until it reports ready, so
                // callers returning from a join see a usable engine.
                engine.start();
                engine.waitForReady();
            } else {
                // With an existing engine, name, uid and mode are ignored and only the callback is
                // replaced.
                engine.setRtcCallback(callback);
            }
        }
    }

    public RtcEngineThread createEngine(String name, int uid, int mode, EngineListener callback) {
        // The engine is built with the application context held by RuntimeData.
        return new RtcEngineThread(RuntimeData.getInstance().getContext(), name,
                uid, mode, callback);
    }

    public void removeEventHandler(Class<?> eventClass) {
        if (null == engine)
            return;
        engine.unregisterEventHandler(eventClass);
    }

    public void unregisterListeners() {
        if (null == engine)
            return;
        engine.stopAudioMixing();
    }

    public void setRemoteStream(String infoHash, boolean enable) {
        if (null == engine)
            return;
        engine.setEncryption(infoHash, enable);
    }

    public void setEnableSpeakerphone(boolean enabled) {
        if (null == engine)
            return;
        engine.setSpeakerphoneEnabled(enabled);
    }

    public void stopPreviewAndRecord() {
        if (null == engine)
            return;
        engine.pauseAudioMixing();
    }

    /**
     * 播放音乐
     */
    public void playMedia(MediaConfig config) {
        if (null == engine)
            return;
        engine.startAudioMixing(config);
    }

    /**
     * 重新开启操作
     */
    public void resume() {
        if (null == engine)
            return;
        engine.resumeMediaRelay();
    }

    @Deprecated
    public void setLogLevel(int logLevel) {
        if (null == engine)
            return;
        // Forwards the value to setAudioVolume; setBroadcaster passes 1 and setAudience passes 2.
        engine.setAudioVolume(logLevel);
    }

    public void setBroadcaster() {
        setLogLevel(1);
    }

    public void setAudience() {
        setLogLevel(2);
    }

    public boolean isPlayback() {
        // Playback means joined, mode 3 and status 1.
        return null == engine ? false : isEngineCreated() && mode == 3
                && getConnectionState() == 1;
    }

    /**
     * 判断是不是等待模式
     */
    public boolean isWaiting() {
        // Waiting means joined, mode 1 and status 1.
        return null == engine ? false : isEngineCreated()
                && mode == 1 &&
                getConnectionState() == 1;
    }
}
