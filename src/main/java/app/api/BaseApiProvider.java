/*
 * Holds the accessors that ApiProvider inherits: the core navigator, plus image loaders obtained
 * with or without an index passed on to getInstanceWithPlaceholder.
 */
package app.api;

import app.api2.ImageLoaderImpl;
import app.api2.RootApiHolder;

public class BaseApiProvider {
    public static AppNavigator getCoreApi() {
        return RootApiHolder.getInstance();
    }

    public static ImageLoader getProfileApiByIndex(int index) {
        return ImageLoaderImpl.getInstanceWithPlaceholder(index);
    }

    public static ImageLoader getDefaultApi() {
        return ImageLoaderImpl.getInstance();
    }
}
