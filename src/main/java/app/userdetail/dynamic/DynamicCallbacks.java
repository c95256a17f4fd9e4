/*
 * Static hooks for like and update events. Both bodies are empty, so calling them has no effect.
 */
package app.userdetail.dynamic;

import com.app.model.protocol.bean.Dynamic;

public final class DynamicCallbacks {
    public static void onLikeChanged(DynamicListener listener, Dynamic dynamic){}
    public static void onDynamicUpdated(DynamicListener listener, Dynamic dynamic){}
}
