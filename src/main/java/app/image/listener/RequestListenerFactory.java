/*
 * Creates a resource listener for an image load identified by a Glide key.
 */
package app.image.listener;

public interface RequestListenerFactory<R> {

    ResourceListener<R> createListener(com.bumptech.glide.load.Key key, boolean isMainRequest);
}
