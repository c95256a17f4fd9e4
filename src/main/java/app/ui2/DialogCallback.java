/*
 * Dialog callback: subclasses must implement confirm, and cancel does nothing by default.
 */
package app.ui2;

import android.app.Dialog;

public abstract class DialogCallback {

    public abstract void confirm(Dialog dialog);

    public void cancel(Dialog dialog) {
    }

}
