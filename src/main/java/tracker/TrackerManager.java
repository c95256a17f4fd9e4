package tracker;

import com.app.model.RuntimeData;

/**
 * Usage tracking: each time the app becomes active (after the privacy consent) a new app session
 * starts, and events are reported under it.
 */
public class TrackerManager {

    private static final TrackerManager instance = new TrackerManager();

    public static TrackerManager getInstance() {
        return instance;
    }

    public void init() {
        RuntimeData.getInstance().newAppSession();
    }
}
