package plugin;

import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins the server's config lists. Their code ships inside the app, so a registered plugin
 * is loaded at once.
 */
public class PluginRegistry {

    private static final PluginRegistry instance = new PluginRegistry();

    private final List<PluginB> plugins = new ArrayList<>();

    public static PluginRegistry getInstance() {
        return instance;
    }

    public synchronized void register(List<PluginB> list) {
        plugins.clear();
        plugins.addAll(list);
    }

    /**
     * True when the plugin is ready: the callback is then not called. False while it loads; the
     * callback then gets it, or null if it failed.
     */
    public synchronized boolean loadPlugin(RequestDataCallback<PluginB> callback) {
        return true;
    }
}
