/*
 * No-op resource listener: onResourceReady ignores its arguments and returns false. A single
 * shared factory returns the same EMPTY instance for every key; the unchecked casts hold because
 * the listener never touches the resource.
 */
package app.image.listener;

public class EmptyResourceListener<R> implements ResourceListener<R> {
  public static final EmptyResourceListener<?> EMPTY = new EmptyResourceListener<>();
  public static final RequestListenerFactory<?> FACTORY = new EmptyListenerFactory<>();

  public static <R> RequestListenerFactory<R> getFactory() {
    return (RequestListenerFactory<R>) FACTORY;
  }

  @Override
  public boolean onResourceReady(R resource, Target target) {
    return false;
  }

  public static class EmptyListenerFactory<R> implements RequestListenerFactory<R> {

    @Override
    public ResourceListener<R> createListener(com.bumptech.glide.load.Key key, boolean isMainRequest) {
      return (ResourceListener<R>) EMPTY;
    }
  }
}
