/*
 * Receives the calls RtcEngineThread posts and runs each one on the Looper of the thread that
 * built the handler, so all engine work happens in order on that one thread. Each message code
 * selects one method of the thread, with its argument carried in obj and, for per-user calls, the
 * user id in arg1.
 */
package app.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**
 * Runs on the engine thread's Looper: each message is the call that RtcEngineThread posted under
 * the same code, and calling it again here does the work on the engine thread.
 */
public class EngineHandler extends Handler {
    public RtcEngineThread thread;

    public EngineHandler(RtcEngineThread thread) {
        // Binds to the calling thread's Looper, so it must be created on the engine thread after
        // its Looper is prepared.
        super(Looper.myLooper());
        this.thread = thread;
    }

    /**
     * Drops pending calls; messages that still arrive afterwards are ignored.
     */
    public void clear() {
        // A null token removes every pending message and callback; clearing thread afterwards
        // makes any message already taken from the queue return without work.
        removeCallbacksAndMessages(null);
        thread = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local so the null check and the call see the same value even if clear
        // runs in between.
        RtcEngineThread thread = this.thread;
        if (thread == null) {
            return;
        }
        switch (msg.what) {
            case 4112:
                thread.release();
                break;
            case 4113:
                thread.enableLastMileTest();
                break;
            case 4114:
                thread.disableLastMileTest();
                break;
            case 4115:
                // The obj must hold the type cast here; a null Integer or Boolean fails on
                // unboxing, and any other type throws ClassCastException.
                thread.setAudioVolume((Integer) msg.obj);
                break;
            case 4116:
                thread.startMediaRelay((ChannelMediaRelayConfiguration) msg.obj);
                break;
            case 4117:
                thread.stopMediaRelay();
                break;
            case 4118:
                thread.updateMediaRelay((ChannelMediaRelayConfiguration) msg.obj);
                break;
            case 4119:
                thread.stopAudioMixing();
                break;
            case 4120:
                thread.pauseAudioMixing();
                break;
            case 4121:
                thread.resumeAudioMixing();
                break;
            case 4128:
                thread.startAudioMixing((MediaConfig) msg.obj);
                break;
            case 4129:
                thread.setAudioMixingPosition((Integer) msg.obj);
                break;
            case 4130:
                thread.setAudioMixingVolume((Integer) msg.obj);
                break;
            case 4132:
                thread.pauseMediaRelay();
                break;
            case 4133:
                thread.resumeMediaRelay();
                break;
            case 4160:
                thread.setListener((StatusListener) msg.obj);
                break;
            case 8208:
                thread.joinChannel((ChannelConfig) msg.obj);
                break;
            case 8209:
                thread.leaveChannel();
                break;
            case 8212:
                thread.setSpeakerphoneEnabled((Boolean) msg.obj);
                break;
            case 8213:
                thread.switchChannel((ChannelConfig) msg.obj);
                break;
            case 8226:
                thread.muteLocalAudio((Boolean) msg.obj);
                break;
            case 8227:
                // These two calls take the remote user's id from arg1 and the flag from obj.
                thread.muteRemoteAudio(msg.arg1, (Boolean) msg.obj);
                break;
            case 8228:
                thread.setRemoteState(msg.arg1, (Boolean) msg.obj);
                break;
            case 8229:
                thread.muteAllRemoteAudio((Boolean) msg.obj);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
