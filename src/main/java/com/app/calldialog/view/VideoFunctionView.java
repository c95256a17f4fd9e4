/*
 * Shows the in-call control buttons and forwards each tap to the matching Callback method without
 * changing any state itself. setData shows the bar only for an accepted call, copies the call's
 * mute and speaker flags into the selected state of the buttons and hides the camera buttons on
 * audio calls. setImmersion hides all but minimise and, on leaving, reruns setData to restore
 * them. Minimise visibility is kept in its own flag so that setData never overrides it.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.bravatro.assemble.R;

/**
 * The controls of a connected call: microphone, speaker, camera, switch camera, gift and
 * minimise. Each button shows its state as selected.
 */
public class VideoFunctionView extends LinearLayout {

    public interface Callback {
        void onCameraClick();

        void onGiftClick();

        void onMicClick();

        void onSpeakerClick();

        void onNarrowClick();

        void onSwitchCameraClick();
    }

    private Callback callback;
    private final TextView micView;
    private final TextView speakerView;
    private final TextView cameraView;
    private final TextView switchView;
    private final TextView giftView;
    private final TextView narrowView;
    /**
     * Set only by setDialogNarrowVisible and reapplied by every setData, so a hidden minimise
     * button stays hidden through later call updates.
     */
    private boolean narrowVisible = true;

    public VideoFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_call_function, this, true);
        micView = findViewById(R.id.tv_call_mic);
        speakerView = findViewById(R.id.tv_call_speaker);
        cameraView = findViewById(R.id.tv_call_camera);
        switchView = findViewById(R.id.tv_call_switch_camera);
        giftView = findViewById(R.id.tv_call_gift);
        narrowView = findViewById(R.id.tv_call_narrow);
        micView.setOnClickListener(v -> { if (callback != null) callback.onMicClick(); });
        speakerView.setOnClickListener(v -> { if (callback != null) callback.onSpeakerClick(); });
        cameraView.setOnClickListener(v -> { if (callback != null) callback.onCameraClick(); });
        switchView.setOnClickListener(v -> { if (callback != null) callback.onSwitchCameraClick(); });
        giftView.setOnClickListener(v -> { if (callback != null) callback.onGiftClick(); });
        narrowView.setOnClickListener(v -> { if (callback != null) callback.onNarrowClick(); });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shown once the call is accepted; audio calls have no camera buttons.
     */
    public void setData(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        setVisibility(dialog.isAccept() ? View.VISIBLE : View.GONE);
        // Selected means the state is on: the mic is selected when audio is muted, the camera when
        // video is muted, and the speaker when the speaker is open.
        micView.setSelected(dialog.isMuteAudio());
        speakerView.setSelected(dialog.isSpeakerOpen());
        cameraView.setSelected(dialog.isMuteVideo());
        int video = dialog.isAudio() ? View.GONE : View.VISIBLE;
        cameraView.setVisibility(video);
        switchView.setVisibility(video);
        narrowView.setVisibility(narrowVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * In immersion only the minimise button stays, so a tap on the video brings the rest back.
     */
    public void setImmersion(AgoraDialog dialog, boolean immersion) {
        int visibility = immersion ? View.GONE : View.VISIBLE;
        micView.setVisibility(visibility);
        speakerView.setVisibility(visibility);
        giftView.setVisibility(visibility);
        // Camera and switch are hidden here directly, since setData would show them again for a
        // video call.
        if (immersion) {
            cameraView.setVisibility(View.GONE);
            switchView.setVisibility(View.GONE);
        } else {
            // Leaving immersion restores camera and switch from the call type. With a null dialog
            // setData returns early and both stay hidden.
            setData(dialog);
        }
    }

    public void setDialogNarrowVisible(boolean visible) {
        narrowVisible = visible;
        narrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
