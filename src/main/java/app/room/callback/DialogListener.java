/*
 * Single callback handing an AgoraDialog to an implementer for display.
 */
package app.room.callback;

import com.app.model.protocol.bean.AgoraDialog;

public interface DialogListener {
    public void showDialog(AgoraDialog dialog);
}
