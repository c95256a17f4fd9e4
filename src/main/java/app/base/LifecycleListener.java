/*
 * Receives forwarded activity results.
 */
package app.base;

import android.content.Intent;

public interface LifecycleListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
