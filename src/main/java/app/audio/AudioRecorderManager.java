/*
 * Records microphone audio to an AMR file in a set directory through one shared instance, and
 * switches to ProgressHost's recorder when MediaRecorder fails with a "start failed" message.
 * Callers set the directory and callback, then call start2. It asks for the microphone permission,
 * and startRecord runs once that is granted. A timer thread then reports elapsed time and volume
 * every 100 ms until stop clears the recording flag. useSystemRecorder is set only by handleError,
 * and once it is set, startRecord, isRecording and stop all go through ProgressHost.
 */
package app.audio;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionManager;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioRecorderManager {


    /**
     * Created lazily by initRecorder, reused across recordings through reset, and set to null by
     * release, so the next start builds a new one.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Absolute path of the latest recording; startRecord deletes this file before making a new
     * one, so callers must take the previous file before starting again.
     */
    public String outputPath;
    public RecorderCallback callback;
    /**
     * Volatile because timerTask reads it on its own thread; clearing it ends that thread's loop.
     */
    public volatile boolean recording = false;
    public String audioDir;
    /**
     * Milliseconds, counted as 100 per timer tick rather than read from a clock, so ten ticks
     * report 1000.
     */
    public long elapsedTime = 0;   //录音时间
    public boolean useSystemRecorder = false;   //是否使用系统的录音器
    public AudioManager audioManager;
    /**
     * Also acts as a marker: muteAudioFocus does nothing while it is null, and it is cleared
     * whenever focus is abandoned.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener;


    /**
     * The instance is created once, when the JVM initializes Holder, which first happens here.
     */
    public static AudioRecorderManager getInstance() {
        return Holder.instance;
    }


    public void setCallback(RecorderCallback callback) {
        this.callback = callback;
    }

    /**
     * Uses request code 10. On grant, startRecord runs before onPermissions(true), so the callback
     * sees onRecorderStart first; both kinds of denial only report false.
     */
    public final void requestPermission() {
        List<PermissionItem> permissions = new ArrayList<>();
        // 添加录音权限
        permissions.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", true));

        PermissionManager.getInstance().requestFresh(10, "", permissions, new PermissionCallback() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                startRecord();
                if (callback != null) {
                    callback.onPermissions(true);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                if (callback != null) {
                    callback.onPermissions(false);
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                if (callback != null) {
                    callback.onPermissions(false);
                }
            }
        });
    }


    /**
     * Recorder errors are only logged and never reach the callback.
     */
    public final void initRecorder() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    MLog.e("AudioRecorderManager", "onError what:" + what + "; extra:" + extra);
                }
            });
        }
    }

    /**
     * true requests transient focus on the music stream so other playback pauses; false abandons
     * focus and clears the listener, so a second false call does nothing.
     */
    public final void muteAudioFocus(AudioManager audioManager, boolean bMute) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            MLog.d("AudioRecordManager", "muteAudioFocus Android 2.1 and below can not stop music");
            return;
        } else {
            if (audioManager == null) {
                MLog.e("AudioRecordManager", "audioManager is null");
            } else if (focusListener != null) {
                if (bMute) {
                    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                } else {
                    audioManager.abandonAudioFocus(focusListener);
                    focusListener = null;
                }
            }
        }
    }

    /**
     * 开始录音
     */
    public final void startRecord() {
        // In fallback mode handleError(null) finds the flag already set and starts ProgressHost
        // instead of MediaRecorder.
        if (useSystemRecorder) {
            MLog.d("AudioRecorderManager", "使用audio record录音");
            handleError(null);   //调用系统录音代码
            return;
        }

        initRecorder();
        try {
            deleteOutputFile();
            File dir = new File(audioDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            audioManager = (AudioManager) RuntimeData.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    MLog.i("AudioRecordManager", "OnAudioFocusChangeListener " + focusChange);
                    // Only permanent loss gives up focus; transient losses are just logged.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        audioManager.abandonAudioFocus(focusListener);
                        focusListener = null;
                    }
                }
            };

            audioManager.setMode(AudioManager.MODE_NORMAL);
            muteAudioFocus(audioManager, true);

            // Puts the recorder back to its initial state so the setters below are accepted;
            // source, then format, then encoder is the order MediaRecorder requires.
            mediaRecorder.reset();

            // A random UUID name keeps each recording in its own file.
            String fileName = UUID.randomUUID().toString() + ".amr";
            outputPath = new File(dir, fileName).getAbsolutePath();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);   // 设置音频编码格式
            mediaRecorder.setAudioSamplingRate(8000);     //设置音频的采样率
            mediaRecorder.setAudioChannels(1);                     //1 单声道录音 ， 2 立体声
            // 8000 Hz mono at 7950 bps matches one of the standard AMR-NB modes.
            mediaRecorder.setAudioEncodingBitRate(7950);

            // Both checks only log and never stop the start.
            File recordDir = new File(outputPath);
            if (!recordDir.exists()) {
                String message = "路径不存在" + "：" + outputPath;
                MLog.i("AudioRecorderManager", message);
            }
            if (!recordDir.canWrite()) {
                String message = recordDir.getPath() + " " + "could not be writable.";
                MLog.i("AudioRecorderManager", "路径不可写：" + message);
            }

            mediaRecorder.setOutputFile(outputPath);

            // An exception from prepare or start goes to the catch, where a message containing
            // "start failed" switches to the fallback recorder.
            mediaRecorder.prepare();
            // Reset before start so the first callbacks report 0.
            elapsedTime = 0;
            mediaRecorder.start();
            useSystemRecorder = false;
            if (callback != null) {
                callback.onRecorderStart(outputPath);
                callback.onRecorderTime(elapsedTime);
                callback.onRecorderTime(elapsedTime, 0);
            }
            MLog.e("AudioRecorderManager", "start recorder time:" + elapsedTime + " file:" + outputPath);
            // Must be set before the thread starts, or its loop would exit at once.
            recording = true;
            // Each start launches a new thread, so onRecorderTime from it arrives off the caller's
            // thread.
            new Thread(timerTask).start();

        } catch (Exception e) {
            MLog.i("jdoe", "录音异常:" + e.toString() + " outpath:" + outputPath);
            MLog.logcat();
            handleError(e);
            e.printStackTrace();
        }
    }


    /**
     * 需要先设置录音存放目录
     */
    public void start2() {
        // Without audioDir nothing starts and no callback fires; the exception is only printed,
        // never thrown.
        if (audioDir != null) {
            requestPermission();
            return;
        }

        try {
            throw new Exception("请先设置录音存放目录 setAudioDir");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * In fallback mode the local flag is ignored and ProgressHost's state is returned.
     */
    public boolean isRecording() {
        if (useSystemRecorder) {
            return ProgressHost.getInstance().isRecording();
        }

        return recording;
    }

    /**
     * 结束录音
     */
    public void stop() {
        // Execution then continues into the MediaRecorder block; its finish callback is skipped in
        // this mode because ProgressHost reports the finish through the bridge set in handleError.
        if (useSystemRecorder) {
            ProgressHost.getInstance().stop();
        }

        try {
            // An exception in this block ends recording and is reported through onRecorderError
            // instead of onRecorderFinish.
            muteAudioFocus(audioManager, false);
            if (mediaRecorder != null) {
                // MediaRecorder.stop throws if recording never started, so it is only called while
                // recording.
                if (recording) {
                    mediaRecorder.stop();
                }
                recording = false;
                // Reset rather than release keeps the recorder object for the next startRecord.
                mediaRecorder.reset();
                if (callback != null && !useSystemRecorder) {
                    callback.onRecorderFinish(outputPath, elapsedTime);
                }
                MLog.e("AudioRecorderManager", " stop recorder time:" + elapsedTime + " file:" + outputPath);
                elapsedTime = 0;
            }
        } catch (Exception e) {
            recording = false;
            elapsedTime = 0;
            if (callback != null) {
                callback.onRecorderError(e.getMessage());
            }
        }
    }

    /**
     * 销毁录音器
     */
    public void release() {
        // 停止系统录音器
        ProgressHost.getInstance().stop();

        if (mediaRecorder != null) {
            // Listeners are detached before release so no event reaches this object afterwards.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                if (recording) {
                    mediaRecorder.stop();
                }
                recording = false;
                elapsedTime = 0;
                mediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder = null;
        }
        callback = null;
    }

    public void setAudioDir(String audioDir) {
        this.audioDir = audioDir;
    }

    public final void deleteOutputFile() {
        if (outputPath != null) {
            File output = new File(outputPath);
            if (output.exists()) {
                output.delete();
            }
        }
    }

    /**
     * 启动失败时改用系统录音器，否则回调错误
     *
     * @param e
     */
    public final void handleError(Exception e) {

        if (e != null) {
            // Only this message switches to the fallback; any other exception is reported through
            // onRecorderError below.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("start failed")) {
                useSystemRecorder = true;
            }
        }

        if (useSystemRecorder) {
            useSystemRecorder = true;
            // If ProgressHost is already recording, a second start does not restart it or repeat
            // onRecorderStart.
            if (!ProgressHost.getInstance().isRecording()) {

                // Forwards ProgressHost events to RecorderCallback, reading the callback field at
                // event time so a later setCallback takes effect.
                ProgressHost.getInstance().setCallback(new ProgressHost.RecordCallback() {
                    @Override
                    public void onRecordFinish(String filePath, long duration) {
                        if (callback != null) {
                            callback.onRecorderFinish(filePath, duration);
                        }
                    }

                    @Override
                    public void onRecordTime(long duration, int volume) {
                        if (callback != null) {
                            callback.onRecorderTime(duration);
                            callback.onRecorderTime(duration, volume);

                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        MLog.logcat();
                        if (callback != null) {
                            callback.onRecorderError(" error:" + errorMsg);
                        }
                    }

                    @Override
                    public void onStateChange(ProgressHost.RecordState state) {
                        MLog.d("AudioRecorderManager", "onStateChange:" + state);
                    }

                    @Override
                    public void onRecordEvent(int event) {

                    }
                });
                ProgressHost.getInstance().start();
                if (callback != null) {
                    // Reports ProgressHost's own output path, not outputPath, with zero time and
                    // volume.
                    callback.onRecorderStart(ProgressHost.getInstance().getOutputPath());
                    callback.onRecorderTime(0);
                    callback.onRecorderTime(0, 0);
                }
            }
        } else {
            //出现异常时，调用callback里面的回调方法
            if (callback != null) {
                if (e != null) {
                    callback.onRecorderError(e.getMessage());
                } else {
                    // A null exception outside fallback mode gets a fixed Chinese message
                    // ("recording error").
                    callback.onRecorderError("录音出错");
                }
            }
        }
    }

    /**
     * Ticks every 100 ms until recording is cleared or fallback mode is set. getMaxAmplitude gives
     * the peak since the last call, from 0 to 32767. The volume is that peak divided by 35 and
     * capped at 200, so 3500 gives 100 and 32767 gives 200. The dB value is only logged, and
     * exceptions are swallowed so the loop keeps running.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            while (recording && !useSystemRecorder) {
                try {
                    Thread.sleep(100);
                    elapsedTime += 100;

                    if (callback != null) {
                        callback.onRecorderTime(elapsedTime);
                        int voice = mediaRecorder.getMaxAmplitude();
                        double db = 20 * Math.log10(voice);
                        MLog.i("AudioRecorderManager", "音量:" + db + " db:" + voice/600);
                        if (mediaRecorder != null) {
                            callback.onRecorderTime(elapsedTime, Math.min(200, voice / 35));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    public static class Holder {
        public static AudioRecorderManager instance = new AudioRecorderManager();
    }

    /**
     * onRecorderTime(long) and onRecorderTime(long, int) always fire together with the same time,
     * once the second form's volume is known.
     */
    public interface RecorderCallback {

        void onPermissions(boolean success);

        void onRecorderError(@Nullable String message);

        void onRecorderStart(String outputPath);

        /**
         * audioTime is in milliseconds.
         */
        void onRecorderFinish(String filePath, long audioTime);

        /**
         * 录音时间回调
         *
         * @param time
         */
        void onRecorderTime(long time);

        /**
         * 音量时间回调
         *
         * @param time   当前历史时间
         * @param volume 音量大小,最大为200
         */
        void onRecorderTime(long time, int volume);
    }
}
