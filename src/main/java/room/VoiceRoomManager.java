package room;

import android.app.Activity;

import app.api.BaseApiProvider;
import app.lantaren.presenter.LantaRenPresenter;
import app.video.VideoWorkerManager;

/**
 * The voice room the user is in while its screen is minimized: the screen's activity, and the
 * presenter kept for the screen that opens the room again.
 */
public class VoiceRoomManager {
    private static VoiceRoomManager instance;

    public boolean hasActiveRoom = false;
    public boolean isMinimized = false;
    public boolean isFromFloat = false;
    public boolean keepAlive = false;
    private Activity activity;

    public static synchronized VoiceRoomManager getInstance() {
        if (instance == null) {
            instance = new VoiceRoomManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The room screen reads it back under the same key when it opens again.
     */
    public void keepPresenter(LantaRenPresenter presenter) {
        BaseApiProvider.getCoreApi().saveValue("voice_room_presenter", presenter);
    }

    /**
     * The room stays entered and its presenter alive; only the screen closes.
     */
    public void minimize() {
        hasActiveRoom = true;
        isMinimized = true;
        keepAlive = true;
        isFromFloat = true;
        if (activity != null) {
            activity.finish();
        }
    }

    public void hideFloatView() {
        isFromFloat = false;
    }

    /**
     * Leaves the kept room: the kept presenter is taken back and destroyed.
     */
    public void exitRoom() {
        clearRoomState();
        leaveAudioChannel();
        LantaRenPresenter presenter = BaseApiProvider.getCoreApi().loadStoredObject("voice_room_presenter", true);
        if (presenter != null) {
            presenter.onDestroy();
        }
        release();
    }

    /**
     * Leaves the room's audio channel as the voice hall's base view does: the channel, then the
     * engine.
     */
    public void leaveAudioChannel() {
        VideoWorkerManager.getInstance().leave();
        VideoWorkerManager.getInstance().addListener(null);
        VideoWorkerManager.getInstance().release();
    }

    /**
     * A screen has taken the kept presenter back.
     */
    public void resetRoom() {
        isMinimized = false;
        isFromFloat = false;
    }

    public void clearRoomState() {
        hasActiveRoom = false;
        isMinimized = false;
        isFromFloat = false;
        keepAlive = false;
    }

    public void release() {
        activity = null;
    }
}
