package voicerecord;

import k.i.w.i.m.sendvoice.VoiceRecordError;

/**
 * Events of a hold-to-talk recording, on the main thread.
 */
public interface RecordCallback {

    void onStart(String path);

    void onError(String errorMessage, VoiceRecordError errorCode);

    void onCancel();

    void onFinish(String path, long duration);
}
