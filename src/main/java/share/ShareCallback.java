package share;

import com.app.model.ShareB;

/**
 * Receives a share once its picture is ready.
 */
public interface ShareCallback {
    void onShared(boolean moments, ShareB share);
}
