/*
 * Shows a ChatView's view as a window overlay for a set time, then removes it. show and hide only
 * post runnables to a main-thread handler. showTask adds the view with layout params built at
 * construction and schedules a timer that calls hide after toastSet.duration milliseconds. The
 * window manager comes lazily from ActivityTracker's activity and is held weakly, so adding and
 * removing are skipped once it is gone. toastSet is registered with ActivityTracker on creation
 * and unregistered in hideTask.
 */
package toast

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.view.inspector.WindowInspector
import app.toast.ActivityTracker
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class ToastController(private val toastSet: ChatView) {

    private val timer = Timer()
    private val handler = Handler(Looper.getMainLooper())
    private val windowManagerRef: Lazy<WeakReference<WindowManager>> = lazy(WindowManagerSupplier)
    /**
     * Changed only inside the posted tasks, so show and hide see the state that the earlier tasks
     * left.
     */
    private var shown = false
    private var layoutParams: WindowManager.LayoutParams? = null

    init {
        createLayoutParams()
        ActivityTracker.addRequest(toastSet)
    }

    fun show() {
        if (shown) return
        handler.post(showTask)
    }

    fun hide() {
        if (!shown) return
        handler.post(hideTask)
    }

    private val hideTask: Runnable = object : Runnable {
        override fun run() {
            if (toastSet.view == null) return
            val v = toastSet.view!!
            // From Android Q onward, the global window view list decides whether the view is
            // attached; older versions check isAttachedToWindow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WindowInspector.getGlobalWindowViews().contains(v)) {
                    val wm: WindowManager? = windowManagerRef.value.get()
                    if (wm != null) {
                        wm.removeViewImmediate(v)
                    }
                }
            } else if (v.isAttachedToWindow) {
                val wm: WindowManager? = windowManagerRef.value.get()
                if (wm != null) {
                    wm.removeViewImmediate(v)
                }
            }
            // This cleanup runs even when no window manager was available to remove the view.
            toastSet.listener?.cancel()
            shown = false
            timer.cancel()
            layoutParams = null
            ActivityTracker.removeRequest(toastSet)
        }

    }

    private fun createLayoutParams() {
        layoutParams = WindowManager.LayoutParams().apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.WRAP_CONTENT
            format = PixelFormat.TRANSLUCENT
            // The overlay keeps the screen on but takes neither touches nor focus, so input goes
            // to the windows beneath it.
            flags = ((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE))
            gravity = toastSet.gravity
            toastSet.animations?.let {
                this@apply.windowAnimations = it
            }
            x = toastSet.x
            y = toastSet.y
        }
    }


    private val showTask = object : Runnable {

        override fun run() {
            if (toastSet.view == null) return
            val v = toastSet.view!!

            // Remove a stale attachment of the same view before adding it again
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WindowInspector.getGlobalWindowViews().contains(v)) {
                    windowManagerRef.value.get()?.removeViewImmediate(v)
                }
            } else if (v.isAttachedToWindow) {
                windowManagerRef.value.get()?.removeViewImmediate(v)
            }

            windowManagerRef.value.get()?.addView(v, layoutParams)

            // The timer fires on its own thread, and hide posts hideTask back to the main handler;
            // for example, a duration of 2000 removes the view about two seconds after it is
            // added.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    hide()
                }
            }, toastSet.duration.toLong())
            shown = true
        }
    }


    private object WindowManagerSupplier : Function0<WeakReference<WindowManager>> {
        /**
         * Runs once, on first use of the lazy; a null activity yields an empty reference.
         */
        override operator fun invoke(): WeakReference<WindowManager> {
            val activity = ActivityTracker.getActivity()
            val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            return WeakReference(windowManager)
        }

    }
}
