package voicerecord;

import k.i.w.i.m.sendvoice.VoiceRecordError;

/**
 * A RecordCallback under the event names the system-chat widget implements, matched by their
 * parameters and by what the widget does in them: onStart(path) (sets the audio input state) is
 * its onRecordStop(path), onCancel() (clears it) its onRecordStart().
 */
public interface VoiceRecordCallback extends RecordCallback {

    void onRecordStart();

    void onVoiceRecordError(String message, VoiceRecordError error);

    void onRecordFinish(String audioFilePath, long duration);

    void onRecordStop(String audioFilePath);

    @Override
    default void onStart(String path) {
        onRecordStop(path);
    }

    @Override
    default void onCancel() {
        onRecordStart();
    }

    @Override
    default void onError(String errorMessage, VoiceRecordError errorCode) {
        onVoiceRecordError(errorMessage, errorCode);
    }

    @Override
    default void onFinish(String path, long duration) {
        onRecordFinish(path, duration);
    }
}
