/*
 * Plays one sound at a time through a shared MediaPlayer, guarded by an integer priority level.
 * play checks the level, tells the previous listener its sound was cut off, and queues a task on
 * ExecutorFacade. That task either stops the same URL if it is still playing or runs
 * startPlayback, which takes transient audio focus and prepares the source synchronously. The
 * player's callbacks then start playback and a progress thread, and on completion or error lower
 * the level and inform the listener. The player, listener, level and current URL are shared by the
 * caller thread, the executor thread, the progress thread and the callbacks.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import app.executor.ExecutorFacade;

//真正处理音频的类，播放音频
public class AudioPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    //媒体播放器
    private MediaPlayer mediaPlayer;
    //播放监听器
    private PlayListener listener;
    /**
     * Priority held by the current sound: play accepts a request only if its level is at least
     * this value. Completion drops it back to 1 unless it is 3, which isPaused reports; errors
     * always drop it to 1.
     */
    private int level = 1;//当前播放等级，判断是否能被其他抢断
    //音频管理器
    private AudioManager audioManager;
    //当前正在播放的media item
    private String currentUrl = "";

    private AudioPlayManager() {
    }

    //获取持有对象
    private static class InstanceHolder {
        private static AudioPlayManager INSTANCE = new AudioPlayManager();
    }

    public static AudioPlayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isPaused() {
        return 3 == level;
    }

    /**
     * 执行播放
     */

    private void startPlayback(String path, boolean isLoop) {
        // Runs on the executor thread. The single player is reused, so attributes and listeners
        // are set again each time. Only when focus is granted is the source loaded and prepared;
        // audible playback begins later in onPrepared.
        MLog.i("AudioPlayManager", "core play2 " + path);
        initPlayer();
        try {
            // play() already told the previous listener, so the player is stopped here without
            // a callback.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to the idle state, which setDataSource needs even after a
            // finished or failed source.
            mediaPlayer.reset();
            // API 21 and later take AudioAttributes; older releases accept only a stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes
                        .USAGE_MEDIA).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
                mediaPlayer.setAudioAttributes(audioAttributes);
            } else {
                //设置播放的音频流的类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(isLoop);
            currentUrl = path;
            // Transient focus with no change listener; stop, release and onCompletion abandon it.
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager
                    .AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                MLog.d("AudioPlayManager", "申请获取焦点成功");
                MLog.i("AudioPlayManager", "core play2 申请获取焦点成功 url " + path);
                AssetFileDescriptor fd = null;
                if (path.startsWith("asset://")) {
                    String url = path.substring("asset://".length());
                    fd = RuntimeData.getInstance().getContext().getAssets()
                            .openFd(url);
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd
                            .getLength());
                } else {
                    mediaPlayer.setDataSource(path);
                }
                // prepare() blocks until the source is ready; this runs on the executor thread,
                // not the caller's. The asset's descriptor is closed once prepared.
                try {
                    mediaPlayer.prepare();
                } finally {
                    if (fd != null) {
                        fd.close();
                    }
                }
                mediaPlayer.setVolume(1, 1);
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                MLog.i("AudioPlayManager", "core play2 申请获取焦点失败 url " + path);
                // A refused focus request lowers the level so the sound that never started does
                // not block later requests.
                resetLevel();
                if (listener != null) {
                    listener.onPlayError("没有权限");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("AudioPlayManager", "播放异常 " + e.getMessage() + " ;" + path);

            // Any failure frees the player and sends onPlayDestroy; initPlayer builds a new player
            // on the next play.
            release();
            MLog.e("AudioPlayManager", "core play2 " + e.getMessage());
        }
    }

    public void play(final String path, final boolean isLoop, int level, PlayListener listener) {
        // Empty or null paths return before level or listener are touched.
        if (TextUtils.isEmpty(path)) {
            return ;
        }
        MLog.i("AudioPlayManager", "core play1  level " + level + "; this.level " + this
                .level);
        // Example: with level 2 held, a level 1 request returns here, while level 2 or 3 takes
        // over. The level is raised at once, before the queued task runs.
        if (level < this.level) {//当前播放等级更高，则取消此次播放
            return;
        }
        this.level = level;
        //正在播放音频时，通知之前的监听器已停止
        if (this.listener != null) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    MLog.e("AudioPlayManager", "core play1 isPlaying");
                    this.listener.onPlayStop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("AudioPlayManager", "core play1 " + e.getMessage());
            }
        }
        //开始播放音频，保存当前播放的监听器
        this.listener = listener;
        ExecutorFacade.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A repeat of the same URL while it plays acts as a toggle and stops it. The check
                // runs on the executor, so it sees the player as it is when the task runs.
                if (TextUtils.equals(path, currentUrl) && isPlaying2()) {
                    MLog.i("AudioPlayManager", "正在播放的，暂停了 " + path);
                    stop();
                } else
                    startPlayback(path, isLoop);
            }
        });
    }

    //判断是否播放音频
    public boolean isPlaying2() {
        // isPlaying can throw when the player is in an invalid state, so any exception reads as
        // not playing.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    public void playAsset(String path, boolean isLoop, int level) {
        // The prefix is what makes startPlayback open an asset descriptor instead of a plain path.
        play("asset://" + path, isLoop, level, null);
    }


    //释放对象
    public void release() {
        try {
            if (mediaPlayer != null) {
                // The field is nulled so initPlayer creates a fresh player; the listener gets
                // onPlayDestroy and is then dropped, so later callbacks reach no one until the
                // next play.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
            if (listener != null) {
                listener.onPlayDestroy();
            }
            listener = null;
        } catch (Exception e) {
            MLog.e("AudioPlayManager", "core destroy " + e.getMessage());
        }
        // Runs even if a step above threw, so the level always returns to 1.
        resetLevel();
    }


    public void stop() {
        // Unlike release, this keeps the player for reuse and leaves the listener and level as
        // they are; onPlayStop is sent only when a player exists.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
                if (listener != null) {
                    listener.onPlayStop();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MLog.e("AudioPlayManager", "core stop " + ex.getMessage());
        }
    }


    //初始化播放对象和音频管理器，设置播放模式并打开扬声器
    private void initPlayer() {
        // Created lazily on first playback and again after release.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (audioManager == null) {
            audioManager = (AudioManager) RuntimeData.getInstance().getContext().getSystemService
                    (Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Mode and speakerphone are set only when the audio manager is first obtained, not
                // on each playback.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                try {
                    audioManager.setSpeakerphoneOn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.e("AudioPlayManager", " setSpeakerphoneOn core init " + e
                            .getMessage());
                }
            }
        }
        try {
            if (audioManager != null) {
                MLog.i("AudioPlayManager", "音量：" + audioManager.getStreamVolume
                        (AudioManager.STREAM_MUSIC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            mp.reset();
        } catch (Exception e) {
        }
        // Level 3 survives completion, so isPaused stays true until resetLevel, release, an error
        // or refused focus lowers it.
        if (level != 3) {
            level = 1;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("audio_play", "播放出错了：" + e.getMessage());
            }
        }
        MLog.e("audio_play", "播放出错了 what=" + what + " extra:" + extra);
        level = 1;
        if (listener != null) {
            listener.onPlayError("播放出错 what :" + what + "; extra:" + extra);
        }
        // Returning false tells the player the error was not handled, which under MediaPlayer's
        // contract also leads to an onCompletion call.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                // Reached after the synchronous prepare in startPlayback succeeds; starting here
                // is what makes the sound audible.
                mediaPlayer.start();
            }
            //开始播放音频后返回事件
            if (progressRunnable != null) {
                // A new progress thread is started for each sound that begins; it runs only while
                // the player reports playing.
                new Thread(progressRunnable).start();
            }
            if (listener != null) {
                listener.onPlayStart();
            }
        } catch (Exception ignored) {
        }
    }

    //等级不低于当前播放等级时才更新
    public void updateLevel(int level) {
        // Same rule as play: a lower value is ignored, so this can only raise or keep the level.
        if (level < this.level) {
            return;
        }
        this.level = level;
    }

    public void resetLevel() {
        level = 1;
    }

    /**
     * Polls every 300 ms on its own thread, reporting getCurrentPosition in milliseconds to the
     * current listener. It ends when playback stops, the player is nulled or no listener is set;
     * an interrupt is only logged and the loop continues.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        if (listener != null) {
                            listener.onPlayTime(mediaPlayer.getCurrentPosition());
                            MLog.d("AudioPlayManager", "onPlayTime");
                            Thread.sleep(300);
                            continue;
                        }
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //播放状态回调接口
    public interface PlayListener {
        /**
         * onPlayStop comes from stop or when play replaces a sound still playing, onPlayDestroy
         * only from release, onPlayTime from the progress thread, and onPlayError from refused
         * focus or a player error.
         */
        void onPlayComplete();

        void onPlayDestroy();

        void onPlayError(String message);

        void onPlayTime(long time);

        void onPlayStop();

        void onPlayStart();
    }


}
