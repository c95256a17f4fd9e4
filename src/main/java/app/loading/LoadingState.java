package app.loading;

import com.app.model.RuntimeData;

/**
 * Whether progress may be shown: not while the app is in the background.
 */
public class LoadingState {

    public static boolean isProgressHidden() {
        return RuntimeData.getInstance().getBack();
    }
}
