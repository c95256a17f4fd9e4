/*
 * Callback for when a resource is ready, with an empty marker interface for the target.
 */
package app.image.listener;

public interface ResourceListener<R> {

  boolean onResourceReady(R resource, Target target);

  interface Target {
  }
}
