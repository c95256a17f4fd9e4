/*
 * A single cancel operation; configure hands one to the toast view holder.
 */
package app.toast;

public interface Cancellable {
   void cancel();
}
