/*
 * A singleton that tracks playback of local music tracks through the shared VideoWorkerManager
 * engine and reports changes to one AudioStatusChange callback. After registerListener adds it as
 * an engine event handler, agoraStatus hands state events to audioAgoraStatus. That method stores
 * the state and reason, then reacts on the main executor: it announces play, pause or error, or,
 * after a stop that is neither a user stop nor a switch, advances with findNextMusic and
 * playMusic. The track list lives in memory, loads lazily from shared preferences under a per-user
 * key, and is saved only by putMusicToSP.
 */
package com.app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.protocol.bean.LocalMusic;

import app.api.ApiProvider;
import app.engine.EngineListener;
import app.engine.EngineListenerDefaults;
import app.engine.EventData;
import app.engine.MediaConfig;
import app.executor.ExecutorFacade;
import com.app.json.JsonUtil;
import app.video.VideoWorkerManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class MusicManageUtil implements EngineListener {
    public static final Companion Companion = new Companion();

    private final static String TAG = "music_dev";

    /**
     * Set while playMusic has a deferred play queued; further requests in that window are dropped
     * until the queued play runs and clears it.
     */
    private boolean waitToPlay;
    /**
     * Updated only when a play is actually issued, and compared in playMusic against a 500 ms
     * window.
     */
    private long lastClickTime;//记录上次点击的时间
    private LocalMusic playingMusic;
    /**
     * findNextMusic moves this index forward, and clearPlaying and release put it back to -1.
     */
    private int playingMusicPosition = -1;// ==> 播放中 索引
    private int volume = 50;//音量
    /**
     * Starts true. When a stop event arrives while this is set, audioAgoraStatus clears the
     * current track and reports onMusicStop(true) instead of moving on to the next track.
     */
    private boolean isFromUserStop = true;//主动停止
    /**
     * When a stop event arrives with this set and isFromUserStop false, the handler reports
     * onMusicPlay instead of advancing.
     */
    private boolean isSwitchAction;
    private int playModel = 1;// -1 单曲循环      1 顺序播放
    private int currentState = 713;// 713 停止, 710 播放中, 711 暂停, 714 出错
    /**
     * Null or empty engine reasons are stored as "724", the same value release restores.
     */
    private String currentReason = "724";
    private AudioStatusChange callback;

    private MusicManageUtil() {
    }

    /**
     * Only delegates to the private constructor and ignores the marker; InstanceFactory creates
     * the singleton through this.
     */
    public MusicManageUtil(DefaultConstructorMarker marker) {
        this();
    }

    public void setCallback(AudioStatusChange callback) {
        this.callback = callback;
    }

    public final boolean isPlaying() {
        return currentState == 710;
    }

    public final boolean isStop() {
        return currentState == 713;
    }

    public final boolean isPaused() {
        return currentState == 711;
    }

    public final boolean isError() {
        return currentState == 714;
    }

    /**
     * Only calls the engine; currentState is not changed here and is updated only when an engine
     * event arrives.
     */
    public final void pauseMusic() {
        VideoWorkerManager.getInstance().stopPreviewAndRecord();
    }

    public final void resumeMusic() {
        VideoWorkerManager.getInstance().stopPreview();
    }

    public final boolean isFromUserStop() {
        return isFromUserStop;
    }

    public final void setFromUserStop(boolean isFromUserStop) {
        this.isFromUserStop = isFromUserStop;
    }

    public final boolean isSwitchAction() {
        return isSwitchAction;
    }

    public final void setSwitchAction(boolean switchAction) {
        isSwitchAction = switchAction;
    }

    public final void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public final String getCurrentReason() {
        return currentReason;
    }

    public final LocalMusic getPlayingMusic() {
        return playingMusic;
    }

    private void setPlayingMusic(LocalMusic playingMusic) {
        this.playingMusic = playingMusic;
    }

    public final int getVolume() {
        return volume;
    }

    public final void setVolume(int volume) {
        this.volume = volume;
    }

    public final int getPlayingMusicPosition() {
        return playingMusicPosition;
    }

    public final void setPlayingMusicPosition(int playingMusicPosition) {
        this.playingMusicPosition = playingMusicPosition;
    }

    public final void setPlayModel(int currentPlayModel) {
        this.playModel = currentPlayModel;
    }

    public final int getPlayModel() {
        return playModel;
    }

    public final int getCurrentState() {
        return currentState;
    }

    public final void setCurrentReason(@NonNull String currentReason) {
        this.currentReason = currentReason;
    }

    /**
     * State and reason are written at once on the calling thread, but the reaction runs later on
     * the main executor and reads currentState and the two flags as they are when the task runs.
     */
    private void audioAgoraStatus(int agoraStatus, String reason) {
        currentState = agoraStatus;
        currentReason = TextUtils.isEmpty(reason) ? "724" : reason;
        MLog.d(TAG, "audioAgoraStatus currentState =" + currentState + " //currentReason =" + currentReason);
        ExecutorFacade.getInstance().getMainExecutor().execute(() -> {
            if (isPlaying()) {
                VideoWorkerManager.getInstance().setVolume(getVolume());
                AudioStatusChange change = callback;
                if (null != change) {
                    change.onMusicPlay(VideoWorkerManager.getInstance().getProfile(), VideoWorkerManager.getInstance().getMode());
                }
            } else if (isStop()) {
                MLog.d(TAG, "audioAgoraStatus isFromUserStop =" + isFromUserStop());
                if (isFromUserStop()) {
                    clearPlaying();
                    AudioStatusChange change = callback;
                    if (null != change) {
                        change.onMusicStop(true);
                    }

                } else if (isSwitchAction()) {
                    VideoWorkerManager.getInstance().setVolume(getVolume());
                    AudioStatusChange change = callback;
                    if (null != change) {
                        change.onMusicPlay(VideoWorkerManager.getInstance().getProfile(), VideoWorkerManager.getInstance().getMode());
                    }
                } else {
                    // findNextMusic updates playingMusicPosition before onAutoPlay reads it. With
                    // an empty list it returns null, playMusic ignores null, and onAutoPlay
                    // receives -1.
                    playMusic(findNextMusic());
                    AudioStatusChange change = callback;
                    if (null != change) {
                        change.onAutoPlay(getPlayingMusicPosition());
                    }
                }
            } else if (isPaused()) {
                AudioStatusChange change = callback;
                if (null != change) {
                    change.onMusicPaused();
                }
            } else if (isError()) {
                clearPlaying();
                AudioStatusChange change = callback;
                if (null != change) {
                    change.onMusicError();
                }
            }
            // Both flags are cleared after every processed event, whichever branch ran, so setting
            // one affects only the next event handled.
            setFromUserStop(false);
            setSwitchAction(false);
        });
    }

    /**
     * Marks the stop as user-initiated before unregistering, so a stop state handled afterwards
     * clears the track and reports onMusicStop(true) rather than auto-advancing.
     */
    public void stopMusic() {
        setFromUserStop(true);
        VideoWorkerManager.getInstance().unregisterListeners();
    }

    public void release() {
        release(true);
    }

    /**
     * The callback is dropped before stopMusic runs, so later events reach no listener. With
     * isReleaseEngine false, as on status 52, the event handler stays registered.
     */
    public void release(boolean isReleaseEngine) {
        this.playingMusic = null;
        this.currentReason = "724";
        this.callback = null;
        this.currentState = 713;
        this.playingMusicPosition = -1;
        stopMusic();
        if (isReleaseEngine) {
            VideoWorkerManager.getInstance().removeEventHandler(MusicManageUtil.class);
        }

    }

    /**
     * Leaves the track list untouched; only the current track and its index are reset.
     */
    public void clearPlaying() {
        playingMusic = null;
        playingMusicPosition = -1;
    }

    /**
     * Built on the first getInstance call; SYNCHRONIZED mode makes concurrent first calls share
     * one instance.
     */
    private static final Lazy<MusicManageUtil> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            InstanceFactory.INSTANCE);

    private static final class InstanceFactory extends Lambda<MusicManageUtil> implements Function0<MusicManageUtil> {
        public static final InstanceFactory INSTANCE = new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        @Override
        public final MusicManageUtil invoke() {
            return new MusicManageUtil(null);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final MusicManageUtil getInstance() {
            return instanceLazy.getValue();
        }

    }

    /**
     * Example: in order mode with 3 tracks, position 1 becomes 2, position 2 wraps to 0, and -1
     * gives 0. Any playModel other than 1 returns the current track unchanged, or the first track
     * when the index is out of range, such as -1, without moving the index.
     */
    public final LocalMusic findNextMusic() {
        LocalMusic nextMusic;
        int nextPosition = getPlayingMusicPosition() + 1;
        if (getLocalMusics().isEmpty()) {
            nextMusic = null;
            clearPlaying();
            MLog.d(TAG, "没有下一首歌曲");
        } else {
            if (isOrderCycle()) {
                MLog.d(TAG, "isOrderCycle");
                if (nextPosition < getLocalMusics().size()) {
                    MLog.d(TAG, "isOrderCycle nextPosition = " + nextPosition);
                    MLog.d(TAG, "isOrderCycle = " + getLocalMusics().get(nextPosition).toString());
                    playingMusicPosition = nextPosition;
                    nextMusic = getLocalMusics().get(playingMusicPosition);
                } else {
                    MLog.d(TAG, "isOrderCycle nextPosition = 0 " + getLocalMusics().get(0).toString());
                    playingMusicPosition = 0;
                    nextMusic = getLocalMusics().get(0);
                }
            } else {
                List<LocalMusic> musics = getLocalMusics();
                int position = playingMusicPosition;
                nextMusic = position >= 0 && position <= musics.size() - 1 ?
                        musics.get(position) : getLocalMusics().get(0);
            }
        }
        return nextMusic;
    }

    /**
     * A missing file shows a toast and leaves playingMusic as it was; the play mode comes from the
     * singleton returned by getInstance.
     */
    private void play(LocalMusic localMusic) {
        if (FileUtil.isFileExists(localMusic.getPath())) {
            //播放
            setPlayingMusic(localMusic);
            VideoWorkerManager.getInstance().playMedia(new MediaConfig(localMusic.getPath(), Companion.getInstance().playModel));
        } else {
            ApiProvider.getSessionApi().showToast("文件不存在");
        }

    }

    /**
     * Uses the class as the key, the same key release(true) removes; agoraStatus gets no events
     * before this runs.
     */
    public void registerListener() {
        VideoWorkerManager.getInstance().addEventHandler(MusicManageUtil.class, this);//申请监听 触发agoraStatus
    }

    /**
     * Null is ignored, and requests less than 500 ms apart are deferred rather than dropped unless
     * one is already pending. Example: last play at t=1000 and a request at t=1300 give a 200 ms
     * delay; a request at t=1400 is then ignored. The cap matters only for a negative interval,
     * such as after the clock moves back.
     */
    public void playMusic(LocalMusic localMusic) {
        if (null != localMusic) {
            long now = System.currentTimeMillis();
            long interval = now - lastClickTime;
            long interval_time = 500L;
            if (interval >= interval_time) {//快速点击的判断
                play(localMusic);
                lastClickTime = now;
            } else {
                if (waitToPlay) {
                    MLog.d(TAG, "playMusic waitToPlay");
                    return;
                }
                waitToPlay = true;
                long delay = interval_time - interval;
                if (delay > interval_time) {
                    delay = interval_time;
                }
                // The deferred play records the original request time, not the time it ran, as
                // lastClickTime.
                ExecutorFacade.getInstance().getMainExecutor().postDelayed(() -> {
                    play(localMusic);
                    lastClickTime = now;
                    waitToPlay = false;
                }, delay);
            }
        }
    }

    public final void setSingleCycle() {
        playModel = -1;
    }

    public final void setOrderCycle() {
        playModel = 1;
    }

    public final boolean isSingleCycle() {
        return playModel == -1;
    }

    public final boolean isOrderCycle() {
        return playModel == 1;
    }

    /**
     * Unlike getLocalMusics, this never reads shared preferences and never notifies the callback.
     */
    public List<LocalMusic> getMusics() {
        if (localMusics == null) {
            localMusics = new ArrayList<>();
        }
        return localMusics;
    }

    /**
     * The in-memory list is replaced by the parsed JSON. On an exception it returns null and keeps
     * the previous list.
     */
    public List<LocalMusic> getMusicFormSP() {
        try {
            return localMusics = JsonUtil.parseArray(SPManager.getInstance().getString(SPUtilKeyManage.getUserKey("_MUSIC_DATA")), LocalMusic.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the current list under the key getMusicFormSP reads; setLocalMusics and list edits
     * are not saved until this is called.
     */
    public void putMusicToSP() {
        SPManager.getInstance().putString(SPUtilKeyManage.getUserKey("_MUSIC_DATA"), JsonUtil.toJSONString(localMusics));
    }

    private List<LocalMusic> localMusics;

    /**
     * Reloads from storage whenever the list is null or empty, so an emptied list is refilled from
     * saved data. It never returns null, and it notifies onMusicListChange on every call, plain
     * reads included.
     */
    public List<LocalMusic> getLocalMusics() {
        if (localMusics == null || localMusics.isEmpty()) {
            List<LocalMusic> localMusic = getMusicFormSP();
            if (localMusic != null) {
                localMusics = localMusic;
            }
            if (localMusics == null) {
                localMusics = new ArrayList<>();
            }
        }
        if (callback != null) {
            callback.onMusicListChange(localMusics);
        }
        return localMusics;
    }

    /**
     * Nothing is saved here, and a null list makes the next getLocalMusics reload from storage.
     */
    public void setLocalMusics(List<LocalMusic> list) {
        localMusics = list;
        if (callback != null) {
            callback.onMusicListChange(localMusics);
        }
    }

    @Override
    public void agoraStatus(int status, int state, String reason) {
        // Status 52 resets playback state but keeps the handler registered, status 56 carries a
        // playback state, and other statuses are ignored.
        if (status != 52) {
            if (status == 56) {
                audioAgoraStatus(state, reason);
            }
        } else {
            release(false);
        }
    }

    @Override
    public void agoraStatus(int status, int state, String reason, @Nullable EventData eventData) {
        EngineListenerDefaults.agoraStatus(this, status, state, reason, eventData);
    }

    /**
     * Play, pause, stop, error and auto-play callbacks run on the main executor; onMusicListChange
     * runs on whichever thread reads or sets the list.
     */
    public interface AudioStatusChange {

        void onMusicPaused();

        void onMusicError();

        void onMusicPlay(int profile, int mode);

        void onMusicStop(boolean isFormUser);

        void onAutoPlay(int position);

        void onMusicListChange(List<LocalMusic> localMusics);

        /**
         * Empty static bodies, one per callback, each taking the listener as its first argument.
         */
        final class DefaultImpls {

            public static void onMusicPaused(AudioStatusChange change) {
            }

            public static void onMusicError(AudioStatusChange change) {
            }

            public static void onMusicPlay(AudioStatusChange change, int profile, int mode) {
            }

            public static void onMusicStop(AudioStatusChange change, boolean isFormUser) {
            }

            public static void onAutoPlay(AudioStatusChange change, int position) {
            }

            public static void onMusicListChange(AudioStatusChange change, List<LocalMusic> localMusics) {
            }
        }
    }
}
