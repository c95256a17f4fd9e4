package startup;

import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;

/**
 * The start-up work that waits for the privacy consent (RuntimeData.initLazy runs it) and for a
 * login: the signed-in user's local store is opened.
 */
public class StartupManager {

    private static final StartupManager instance = new StartupManager();

    public static StartupManager getInstance() {
        return instance;
    }

    public void start() {
        RuntimeData runtimeData = RuntimeData.getInstance();
        if (runtimeData.getLoginStatus()) {
            DaoManager.instance().open(runtimeData.getContext(), runtimeData.getUserId());
        }
    }
}
