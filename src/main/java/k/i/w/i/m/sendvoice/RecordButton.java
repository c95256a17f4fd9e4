/*
 * A hold-to-talk button. Touch events start a recording through AudioPlayFacade, the recorder
 * reports back through the RecorderCallback methods here, and the outcome goes to the
 * RecordCallback as start, finish, cancel or error. Three flags tie these together: touching
 * tracks the finger, cancelled marks a recording to discard, and active marks a recording this
 * button started whose finish has not arrived. A recording is stopped with AudioPlayFacade.reset.
 * onRecorderFinish then uses cancelled and the duration to decide whether the file is sent or
 * deleted.
 */
package k.i.w.i.m.sendvoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.util.DisplayHelper;
import com.app.util.FileUtil;

import java.io.File;

import app.audio.AudioPlayFacade;
import app.audio.AudioRecorderManager;
import voicerecord.RecordCallback;

/**
 * Hold to talk: pressing starts a recording, releasing sends it, and sliding the finger up off
 * the button before releasing cancels it.
 */
public class RecordButton extends AppCompatTextView implements AudioRecorderManager.RecorderCallback {
    /**
     * Recordings shorter than one second are deleted and reported as TOO_SHORT.
     */
    private static final long MIN_DURATION_MS = 1000;
    private static final String TEXT_IDLE = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";

    private RecordCallback callback;
    private boolean touching;
    private boolean cancelled;
    private boolean active;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setText(TEXT_IDLE);
    }

    public void setCallBack(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button gets the default handling and never starts a recording.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Cleared on each press, so a cancel left from the previous gesture does not
                // discard this recording.
                cancelled = false;
                setPressed(true);
                setText(TEXT_RECORDING);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cancel zone starts more than 50dp above the button's top edge, because y is
                // relative to the view and negative above it. At a density of 3, a y of -200px is
                // past -150px and cancels, while -100px does not. Sliding back down clears the
                // cancel.
                cancelled = event.getY() < -DisplayHelper.dp2px(50);
                setText(cancelled ? TEXT_CANCEL : TEXT_RECORDING);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A gesture the system takes away is treated as cancelled, so its recording is
                // discarded.
                cancelled = true;
                finishTouch();
                return true;
            case MotionEvent.ACTION_UP:
                finishTouch();
                // Reports the release as a click, so click listeners and accessibility services
                // see the gesture.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startRecording() {
        active = true;
        // Recordings go into a voice folder under the app's cache path.
        String dir = new File(FileUtil.getCachePath(), "voice").getAbsolutePath();
        // Passing this button as the recorder callback routes the results into the onRecorder and
        // onPermissions methods below.
        AudioPlayFacade.getInstance().playWithCallback(dir, this);
    }

    private void finishTouch() {
        touching = false;
        setPressed(false);
        setText(TEXT_IDLE);
        // Stops only a recording this button started that is already running. If the recording has
        // not started yet, onRecorderStart stops it once it finds the finger lifted.
        if (active && AudioRecorderManager.getInstance().isRecording()) {
            AudioPlayFacade.getInstance().reset();
        }
    }

    /**
     * Drops a recording in progress without reporting it as sent.
     */
    public void reset() {
        touching = false;
        setPressed(false);
        setText(TEXT_IDLE);
        if (active) {
            // Marking the recording cancelled makes onRecorderFinish delete the file and report
            // onCancel instead of onFinish.
            cancelled = true;
            if (AudioRecorderManager.getInstance().isRecording()) {
                AudioPlayFacade.getInstance().reset();
            } else {
                // With no recording running yet, the attempt is dropped at once, so the button can
                // start afresh.
                active = false;
            }
        }
    }

    public void release() {
        reset();
        // Unhooks the recorder only if it still points at this button, so another button's
        // registration stays in place.
        if (AudioRecorderManager.getInstance().callback == this) {
            AudioRecorderManager.getInstance().setCallback(null);
        }
        // Cleared after reset, which leaves active set while a running recording is being stopped.
        active = false;
        callback = null;
    }

    @Override
    public void onPermissions(boolean success) {
        // Only a refusal is handled here: the attempt ends, the text returns to idle, and the
        // callback gets an OTHER error.
        if (!success) {
            active = false;
            setText(TEXT_IDLE);
            if (callback != null) {
                callback.onError("没有录音权限", VoiceRecordError.OTHER);
            }
        }
    }

    @Override
    public void onRecorderError(@Nullable String message) {
        // Posted so the text change and the callback run on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                active = false;
                setText(TEXT_IDLE);
                if (callback != null) {
                    callback.onError(message, VoiceRecordError.OTHER);
                }
            }
        });
    }

    @Override
    public void onRecorderStart(String outputPath) {
        // The callback hears of the start even when the recording is about to be dropped below.
        if (callback != null) {
            callback.onStart(outputPath);
        }
        // The finger came up while the permission prompt was showing.
        if (!touching) {
            cancelled = true;
            // Stops the recording at once, and cancelled makes its finish delete the file.
            AudioPlayFacade.getInstance().reset();
        }
    }

    @Override
    public void onRecorderFinish(String filePath, long audioTime) {
        // Cleared first, so the button can record again even when no callback is set.
        active = false;
        if (callback == null) {
            return;
        }
        // A cancelled recording is discarded whatever its length, and only recordings that were
        // not cancelled are checked for length. An 800 ms recording that was not cancelled is
        // deleted as too short, while a 1500 ms one goes to onFinish.
        if (cancelled) {
            FileUtil.deleteFile(filePath);
            callback.onCancel();
        } else if (audioTime < MIN_DURATION_MS) {
            FileUtil.deleteFile(filePath);
            callback.onError("录音时间太短", VoiceRecordError.TOO_SHORT);
        } else {
            callback.onFinish(filePath, audioTime);
        }
    }

    /**
     * Progress updates are ignored, with or without volume.
     */
    @Override
    public void onRecorderTime(long time) {
    }

    @Override
    public void onRecorderTime(long time, int volume) {
    }
}
