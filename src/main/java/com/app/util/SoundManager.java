/*
 * A deprecated singleton that forwards sound playback, stop, level and release calls to
 * AudioPlayFacade and its AudioPlayManager, holding no state of its own.
 */
package com.app.util;

import app.audio.AudioPlayFacade;
import app.audio.AudioPlayManager;

import android.content.Context;

@Deprecated
public class SoundManager {

    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_NORMAL = 2;
    public static final int LEVEL_MIDDLE = 3;
    public static final int LEVEL_HEIGHT = 4;


    private SoundManager() {
    }

    /**
     * The instance is created when Holder is first initialized, which happens on the first
     * getInstance call.
     */
    public static class Holder {
        public static SoundManager instance = new SoundManager();

        private Holder() {
        }
    }

    public static SoundManager getInstance() {
        return Holder.instance;
    }

    public void onDestroy() {
        AudioPlayFacade.getInstance().release();
    }

    public boolean isPlaying() {
        return AudioPlayFacade.getInstance().getAudioPlayManager().isPlaying2();
    }

    /**
     * Reports the manager's paused state.
     */
    public boolean isCallLevel() {
        return AudioPlayFacade.getInstance().getAudioPlayManager().isPaused();
    }

    public void resetLevel() {
        AudioPlayFacade.getInstance().getAudioPlayManager().resetLevel();
    }

    public void stopPlay() {
        AudioPlayFacade.getInstance().stop();
    }

    /**
     * context, isIncrease and level are ignored; the path plays once with a listener whose
     * callbacks all do nothing.
     */
    public synchronized void play(Context context, String path, final boolean isIncrease, int level) {
        AudioPlayFacade.getInstance().playOnce(path, new AudioPlayManager.PlayListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayDestroy() {
            }

            @Override
            public void onPlayTime(long time) {
            }

            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onPlayError(String errorMsg) {

            }
        });
    }

    /**
     * context is unused; fileName, isIncrease and level pass straight to playAsset.
     */
    public void playAssetsAudio(Context context, String fileName, boolean isIncrease, int level) {
        AudioPlayFacade.getInstance().playAsset(fileName, isIncrease, level);
    }

    public void setAudioLevel(int level) {
        AudioPlayFacade.getInstance().getAudioPlayManager().updateLevel(level);
    }

}
