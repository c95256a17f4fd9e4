package voice;

/**
 * Events of a voice recorder view. Every event has an empty default, so a listener overrides
 * only what it handles; canRecord/canStartRecord allow recording unless a listener says no, and
 * requestPermission answers true when a permission request had to be started.
 */
public interface VoiceListener {
    default boolean canRecord() {
        return true;
    }

    default boolean canStartRecord() {
        return canRecord();
    }

    default boolean requestPermission() {
        return false;
    }

    default void onToast(String msg) {
    }

    default void onReady() {
    }

    default void onRecordStart() {
    }

    default void onRecordStart(String path) {
        onRecordStart();
    }

    default void onRecordTick() {
    }

    default void onVolumeChanged() {
    }

    default void onRecordStop() {
    }

    default void onRecordIdle() {
    }

    default void onRecordCancel() {
    }

    default void onRecordDiscard() {
    }

    default void onRecordDelete() {
        onRecordDiscard();
    }

    default void onRecordReset() {
    }

    default void onReset() {
        onRecordReset();
    }

    default void onRecordError(String msg) {
    }

    default void onTooShort() {
    }

    default void onRecordTooShort() {
        onTooShort();
    }

    default void onRecordTooShort(int minSeconds) {
        onRecordTooShort();
    }

    default void onRecordFinish(String path, long duration) {
    }

    default void onSend(String path, long duration) {
        onRecordFinish(path, duration);
    }
}
