package app.lantaren;

import app.video.VideoWorkerManager;

/**
 * Keeps the voice room on the shared engine: the room runs while the engine is joined in
 * broadcast mode.
 */
public class LantaRenManager {

    public static final int MODE_BROADCAST = 2;

    private static final LantaRenManager instance = new LantaRenManager();

    public static LantaRenManager getInstance() {
        return instance;
    }

    public boolean isRunning() {
        VideoWorkerManager manager = VideoWorkerManager.getInstance();
        return manager.isEngineCreated() && manager.mode == MODE_BROADCAST;
    }

    public void start() {
        VideoWorkerManager.getInstance().setMode(MODE_BROADCAST);
    }

    /**
     * Returns to a room the user never left: broadcast mode again and the media resumed.
     */
    public void resume() {
        start();
        VideoWorkerManager.getInstance().resume();
    }
}
