/*
 * Records a voice clip with a tap, shows its elapsed time and a progress ring, then lets the user
 * play it back, reset it or send it. A tap on the record button checks the audio permission and
 * the listener, takes transient audio focus and asks AudioPlayFacade to record into voiceSaveDir
 * with this view as RecorderCallback. A true onPermissions result posts state_prepare_record,
 * which marks recording and starts a background thread that ticks every 100 ms. The ticks post
 * Handler messages that update the time text and stop at maxAudioTime. Stopping either discards a
 * clip no longer than minAudioTime or enters preview, where the same button plays the file through
 * AudioPlayer and playerCallback.
 */
package com.bravatro.kiwi.view;

import audio.AudioPlayer;

import voice.VoiceListener;

import app.audio.AudioPlayFacade;

import app.audio.AudioRecorderManager;

import app.audio.RecorderUtil;

import app.permission.PermissionManager;

import app.permission.PermissionRequester;

import util.ThreadUtils;

import util.TimeFormatter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.svga.SVGAImageView;
import com.app.util.FileUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.bravatro.kiwi.R;

public class VoiceRecordView extends LinearLayout implements AudioRecorderManager.RecorderCallback {
    /**
     * Lengths in milliseconds. Clips of 5000 ms or less are discarded by stopRecording, and the
     * ticking thread stops recording once 180000 ms, three minutes, is reached.
     */
    public int minAudioTime = 5000;
    public int maxAudioTime = 180 * 1000;

    /**
     * These values serve both as Handler message codes and as values of state. setState picks the
     * record button icon from them, and any value not named here, such as the -1 used during
     * playback, shows the pause icon.
     */
    private static final int state_free = 100001;
    private static final int state_start = 100002;
    private static final int state_prepare_record = 100004;
    private static final int state_play = 100005;
    private static final int state_start_play = 100006;
    private static final int state_show_record_time = 100008;
    private static final int state_start_record = 100009;
    private static final int state_preview = 100010;
    private static final int state_stop_play = 100011;
    public int state = state_free;
    /**
     * Written on the UI thread and read by the ticking thread, hence volatile. It is set true only
     * by the state_prepare_record message, not by beginRecording.
     */
    public volatile boolean recording = false;
    public AudioManager audioManager;
    public boolean recordFinished = false;
    public String voiceSaveDir;
    public SVGAImageView svgaView;
    public AnsenRelativeLayout svgaContainer;
    /**
     * Set from the recorder callbacks; it stays empty until onRecorderStart or onRecorderFinish
     * supplies a path.
     */
    public String recordingFilePath = "";
    /**
     * Elapsed milliseconds, advanced in steps of 100 by the ticking thread and read on the UI
     * thread. It is also the clip length used for playback progress and passed to onSend.
     */
    public volatile long recordingTime = 0;
    public VoiceListener voiceListener;
    public TextView timeText;
    public TextView voiceTimeTip;
    public TextView startTipText;

    public TextView sendButton, resetButton;
    public ImageView recordButton;
    public CircularProgressBar progressBar;

    /**
     * Created on the first playback tap and reused after that; release sets it back to null.
     */
    public AudioPlayer player;
    public boolean tipEnabled = true;
    public boolean timeTipEnabled = false;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cache path is only the default save directory, and startVoiceInput can replace it.
        // clickListener and handler are field initializers, which Java runs after super() and
        // before this call, so they are already set when initView wires them up.
        initView(context, FileUtil.getCachePath());
    }

    public final void setButtonsVisible(boolean visible) {
        updateVisibility(visible, visible);
    }

    /**
     * Inflates into this view itself (attachToRoot true), so findViewById on the returned view
     * finds the children directly.
     */
    public final void initView(Context context, String saveDir) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_button, this, true);
        svgaView = view.findViewById(R.id.svga_voice_one);
        timeText = view.findViewById(R.id.tv_voice_time);
        startTipText = view.findViewById(R.id.tv_start_record);
        sendButton = view.findViewById(R.id.tv_send);
        resetButton = view.findViewById(R.id.tv_reset);
        recordButton = view.findViewById(R.id.iv_record);
        progressBar = view.findViewById(R.id.progress_bar_voice_button);
        svgaContainer = view.findViewById(R.id.arl_svga_container);
        voiceTimeTip = view.findViewById(R.id.tv_voice_time_tip);
        this.voiceSaveDir = saveDir;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        recordButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        progressBar.setProgress(0);
        progressBar.setProgressBarWidth(3);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setProgressBarColor(Color.parseColor("#FF555E"));
    }

    /**
     * The record button acts by phase: from idle it starts recording, while recording it stops,
     * and with a finished clip it plays the clip back.
     */
    public View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_reset) {
                reset();
            } else if (v.getId() == R.id.tv_send) {
                if (null != voiceListener) {
                    voiceListener.onSend(recordingFilePath, recordingTime);
                }
            } else if (v.getId() == R.id.iv_record) {
                // Recording starts only from idle; recordFinished keeps a kept clip from being
                // overwritten until reset clears it.
                if (!isRecording() && !recordFinished) {
                    //判断权限
                    if (PermissionManager.getInstance().hasPermissions(Manifest.permission.RECORD_AUDIO)) {
                        // Without a listener, or when the listener refuses, the tap does nothing.
                        if (voiceListener != null && voiceListener.canStartRecord()) {
                            beginRecording();
                            showRecordAnimation();
                        }
                    } else {
                        PermissionRequester.getInstance2().requestRecordAudio(null, true);
                    }
                } else {
                    if (isRecording()) {
                        stopRecording();
                        stopSvga();
                    } else {
                        // -1 matches no named state, so setState shows the pause icon.
                        setState(-1);
                        if (null == player) {
                            player = new AudioPlayer(playerCallback);
                        }
                        // Tapping during playback restarts it. onComplete resets the UI, and its
                        // setState(state_preview) posts state_stop_play; removing that message
                        // keeps it from calling stopRecording, and setState(-1) restores the pause
                        // icon.
                        if (player.isPlaying()) {
                            if (null != playerCallback) {
                                playerCallback.onComplete();
                                handler.removeMessages(state_stop_play);
                                setState(-1);
                            }
                        }
                        if (null != progressBar) {
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        player.play(getContext(), recordingFilePath, null, true);
                    }
                }
            }
        }
    };
    /**
     * Completion returns to preview with send and reset shown, while pause returns to preview
     * without touching the buttons.
     */
    public AudioPlayer.PlayerCallback playerCallback = new AudioPlayer.PlayerCallback() {
        @Override
        public void onComplete() {
            stopSvga();
            progressBar.setProgress(0);
            progressBar.setVisibility(INVISIBLE);
            setState(state_preview);
            setButtonsVisible(true);
        }

        @Override
        public void onError(String errorMsg) {

        }

        @Override
        public void onPlay() {
            showRecordAnimation();
            updateVisibility(false, true);
        }

        @Override
        public void onPause() {
            stopSvga();
            setState(state_preview);
        }

        @Override
        public void onProgress(int currentTimeMs) {
            ThreadUtils.runOnUi(progressBar, new Runnable() {
                @Override
                public void run() {
                    if (null != progressBar) {
                        progressBar.setProgressMax(1);
                        progressBar.setProgress((float) currentTimeMs / (float) recordingTime);
                    }
                }
            });
        }
    };

    /**
     * blod picks a bold or normal sans-serif face for the start tip. tipEnabled only ever makes
     * voiceTimeTip visible here, while timeTipEnabled decides whether updateVisibility toggles it
     * later.
     */
    public void setTipConfig(boolean enable, boolean blod, boolean vTipConfig) {
        this.tipEnabled = enable;
        this.timeTipEnabled = vTipConfig;
        if (startTipText != null) {
            startTipText.setTypeface(Typeface.SANS_SERIF, blod ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (tipEnabled && voiceTimeTip != null) {
            voiceTimeTip.setVisibility(VISIBLE);
        }
    }

    /**
     * Discards the current clip and returns to idle, then tells the listener and shows the start
     * tip again.
     */
    public void reset() {
        setButtonsVisible(false);
        resetState();
        if (null != voiceListener) {
            voiceListener.onReset();
        }
        if (null != startTipText) {
            startTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the phase flags and the time and restores the idle icon. It does not touch audio
     * focus, the recorder or the player.
     */
    public final void resetState() {
        recording = false;
        recordFinished = false;
        recordingTime = 0;
        setState(state_free);
        timeText.setText("00:00");
        progressBar.setProgress(0);
        stopSvga();
    }

    /**
     * Requests transient focus on STREAM_MUSIC with no focus listener. If focus is granted, the
     * recorder starts through AudioPlayFacade with this view as callback. A failed request reaches
     * the listener as AUDIO_FOCUS_REQUEST_FAILED, and any other result does nothing. audioManager
     * is null after release, so this must run before release.
     */
    public final void beginRecording() {
        recordingTime = 0;
        int granted = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AudioPlayFacade.getInstance().playWithCallback(voiceSaveDir, this);
        } else if (granted == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("VoiceRecordView", "111 录音出错");
            if (null != voiceListener) {
                voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }

    public final void stopSvga() {
        if (null != svgaView) {
            svgaView.stopAnimation();
        }
    }

    public void stopRecording() {
        if (null != progressBar) {
            progressBar.setProgress(0);
            progressBar.setVisibility(INVISIBLE);
        }
        AudioPlayFacade.getInstance().reset();
        // The check is inclusive: with the 5000 ms default, a clip of exactly 5000 ms is
        // discarded, and onRecordTooShort receives 5000 / 1000 = 5 seconds.
        if (recordingTime <= minAudioTime) {
            setButtonsVisible(false);
            resetState();
            if (null != audioManager) {
                audioManager.abandonAudioFocus(null);
            }
            startTipText.setVisibility(VISIBLE);
            if (null != voiceListener) {
                voiceListener.onRecordTooShort(minAudioTime / 1000);
            }
        } else {
            // recording is cleared first, so the ticking thread leaves its loop, and the direct
            // progressRunnable.run() returns at once without sleeping on this thread.
            recording = false;
            recordFinished = true;
            progressRunnable.run();
            // Entering preview posts state_stop_play, which calls stopRecording again. On that
            // pass setState(state_preview) has no effect because the state is already preview, so
            // the chain ends there.
            setState(state_preview);
            if (null != audioManager) {
                audioManager.abandonAudioFocus(null);
            }
            setButtonsVisible(true);
            if (null != progressBar) {
                progressBar.setProgress(0);
                progressBar.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Returns early if either view is missing; otherwise it hides the time tip and shows the
     * container before playing the bundled asset.
     */
    public final void showRecordAnimation() {
        if (null == svgaContainer || null == svgaView) {
            return;
        }
        voiceTimeTip.setVisibility(GONE);
        svgaContainer.setVisibility(VISIBLE);
        svgaView.playAsset("svga_voice_record.svga", 0, -1);
    }

    public boolean isRecordFinished() {
        return recordFinished;
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public long getRecordingTime() {
        return recordingTime;
    }

    public int getShortTime() {
        return minAudioTime;
    }

    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. commit writes synchronously on the calling thread, which is
     * the handler's thread when state_prepare_record calls this.
     */
    public void putPreference(String key, boolean value) {
        SharedPreferences sp = getContext().getSharedPreferences("VoiceButton", 0);
        SharedPreferences.Editor edit = sp.edit();
        if (null != edit) {
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Returns early if any of the three views is missing. timeVisible shows the animation
     * container and, when timeTipEnabled, hides the time tip. The container goes INVISIBLE rather
     * than GONE, so it keeps its space in the layout.
     */
    public final void updateVisibility(boolean resetOrSendVisible, boolean timeVisible) {
        if (null == sendButton || null == resetButton || null == svgaContainer) {
            return;
        }
        if (timeTipEnabled) {
            voiceTimeTip.setVisibility(timeVisible ? GONE : VISIBLE);
        }
        svgaContainer.setVisibility(timeVisible ? VISIBLE : INVISIBLE);
        sendButton.setVisibility(resetOrSendVisible ? VISIBLE : GONE);
        resetButton.setVisibility(resetOrSendVisible ? VISIBLE : GONE);
    }

    /**
     * Stops playback, gives up audio focus, stops the facade's recording and background work, and
     * drops the listener and callback. audioManager is null afterwards.
     */
    public void release() {
        resetState();
        if (null != player) {
            player.release();
            player = null;
        }
        if (null != audioManager) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        AudioPlayFacade.getInstance().reset();
        AudioPlayFacade.getInstance().stopBackground();
        playerCallback = null;
        voiceListener = null;
        if (null != svgaView) {
            svgaView.stopAnimation(true);
        }
    }

    /**
     * A false result changes nothing.
     */
    @Override
    public void onPermissions(boolean result) {
        if (result) {
            handler.sendEmptyMessage(state_prepare_record);
        }
    }

    // Ticks every 100 ms while recording and stops once the maximum length is reached
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread started by state_prepare_record. All view work goes through
            // handler messages or ThreadUtils.runOnUi, because this thread must not touch views.
            while (isRecording()) {
                try {
                    Thread.sleep(100);
                    if (!isRecording()) {
                        break;
                    }
                    // The check uses the value before this tick's increment. With the 180000 ms
                    // default, the stop message is first posted on the tick that finds 180000, and
                    // it is posted again on each later tick until stopRecording clears recording.
                    if (recordingTime >= maxAudioTime) {
                        handler.sendEmptyMessage(state_stop_play);
                    } else {
                        handler.sendEmptyMessage(state_play);
                        handler.sendEmptyMessage(state_show_record_time);
                    }
                    recordingTime += 100;
                    ThreadUtils.runOnUi(progressBar, new Runnable() {
                        @Override
                        public void run() {
                            if (null != progressBar) {
                                progressBar.setProgressMax(1);
                                // For example, 90000 ms of a 180000 ms maximum fills half the
                                // ring.
                                progressBar.setProgress((float) recordingTime / (float) maxAudioTime);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each such message starts one more ticking thread, and every running thread
                // advances recordingTime.
                case state_prepare_record:
                    Log.i("VoiceRecordView", "准备录音");
                    recording = true;
                    recordFinished = false;
                    startTipText.setVisibility(tipEnabled ? View.VISIBLE : View.GONE);

                    putPreference("record_Request_Permission", true);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(VISIBLE);
                    new Thread(progressRunnable).start();
                    break;
                case state_show_record_time:
                    // recordingTime is in milliseconds and formatSeconds takes whole seconds, for
                    // example 65400 / 1000 = 65.
                    timeText.setText(TimeFormatter.formatSeconds(recordingTime / 1000));
                    break;
                case state_start_record:
                    AudioPlayFacade.getInstance().playWithCallback(voiceSaveDir, VoiceRecordView.this);
                    handler.sendEmptyMessageDelayed(state_start_play, 1000);
                    resetState();
                    break;
                // Posted by the ticking thread at maxAudioTime and by setState(state_preview). It
                // stops the recorder and the animation and then applies stopRecording's length
                // check.
                case state_stop_play:
                    AudioPlayFacade.getInstance().reset();
                    stopSvga();
                    stopRecording();
                    break;
            }
        }
    };

    /**
     * Only a change of state has any effect: it swaps the record icon, and entering state_preview
     * also posts state_stop_play.
     */
    public final void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (state == state_free) {
                recordButton.setImageResource(R.mipmap.icon_voice_start);
            } else if (state == state_start) {
                recordButton.setImageResource(R.mipmap.icon_voice_stop);
            } else if (state == state_preview) {
                handler.sendEmptyMessage(state_stop_play);
                recordButton.setImageResource(R.mipmap.icon_voice_play);
            } else {
                recordButton.setImageResource(R.mipmap.icon_voice_pause);
            }
        }
    }

    /**
     * The recorder has started writing to path. The stop icon appears here, not on the tap.
     */
    @Override
    public void onRecorderStart(String path) {
        Log.i("VoiceRecordView", "开始录音 " + path);
        if (null != voiceListener) {
            voiceListener.onRecordStart();
        }
        recordingFilePath = path;
        setState(state_start);
    }

    /**
     * Only stores the final path. The clip length kept is recordingTime from the ticking thread,
     * not recordTime.
     */
    @Override
    public void onRecorderFinish(String path, long recordTime) {
        Log.i("VoiceRecordView", "VoiceButton prepareFinish 录音准备完成:" + path);
        this.recordingFilePath = path;
    }

    @Override
    public void onRecorderTime(long time) {

    }

    @Override
    public void onRecorderTime(long time, int maxAmplitude) {
        // Forwards the time and amplitude to RecorderUtil with this view as the target.
        RecorderUtil.dispatchRecorderTime(this, time, maxAmplitude);
    }

    /**
     * Recorder errors go straight to the listener, and the view's state is left unchanged.
     */
    @Override
    public void onRecorderError(String errorMsg) {
        if (null != voiceListener) {
            voiceListener.onRecordError(errorMsg);
        }
    }

    public void setBottomTipText(String msg) {
        if (null != startTipText) {
            startTipText.setText(msg);
        }
    }

    public void setBottomTipTextSize(int size) {
        if (null != startTipText) {
            // size is in scaled pixels (sp).
            startTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setBottomTipTextColor(int color) {
        if (null != startTipText) {
            startTipText.setTextColor(color);
        }
    }

    /**
     * Milliseconds. stopRecording reads it at stop time, so a change applies to the next recording
     * that is stopped.
     */
    public void setMinAudioTime(int minAudioTime) {
        this.minAudioTime = minAudioTime;
    }

    public void setMaxAudioTime(int maxAudioTime) {
        this.maxAudioTime = maxAudioTime;
    }

    /**
     * Only replaces the save directory used by the next beginRecording.
     */
    public void startVoiceInput(Activity activity, String saveDir) {
        this.voiceSaveDir = saveDir;
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }
}
