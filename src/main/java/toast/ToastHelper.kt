/*
 * Sets up ToastManager's next toast from a few arguments and shows text. config returns the object
 * so calls chain, as in config(yOffset = 40).show(text).
 */
package toast

import albert.z.module.toast.ToastPosition
import app.toast.Cancellable
import app.toast.ToastManager

/**
 * Configures the next toast of ToastManager; show() then displays the text with that setup.
 */
object ToastHelper {

    /**
     * Each default is read from ToastManager at call time, so an omitted argument keeps its
     * current value. The x offset, scale and text style are always carried over.
     */
    fun config(
        yOffset: Int = ToastManager.INSTANCE.getYOffset(),
        duration: Long = ToastManager.INSTANCE.getDurationMillis(),
        animStyle: Int = ToastManager.INSTANCE.getAnimStyle(),
        position: ToastPosition = ToastManager.INSTANCE.getLocation(),
        layoutId: Int? = null,
        dismissListener: OnToastDismissListener? = null
    ): ToastHelper {
        val manager = ToastManager.INSTANCE
        manager.configure(
            manager.getXOffset(), yOffset, duration, manager.getScale(), animStyle,
            manager.getDefaultTextStyle(), position, null, null, layoutId, null,
            dismissListener?.let { listener -> Cancellable { listener.onDismissed() } }
        )
        return this
    }

    fun show(msg: String?) {
        ToastManager.INSTANCE.showOnUiThread(msg, false)
    }
}
