/*
 * Shows a video thumbnail, a play button and a read-only progress bar as a control component that
 * a video player drives through a ControlWrapper. A tap on the view toggles playback unless the
 * router reports voice enabled, and the player's state callbacks set which of the thumbnail and
 * button are visible. When playback enters the playing state, a coroutine reads the wrapper's
 * position every 100 ms and writes it to the seek bar. Pausing, an error or detaching from the
 * window cancels that job. The coroutine scope is created again on each attach and cancelled on
 * detach.
 */
package com.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.L
import controller.BaseControllerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

class VideoPlayView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IControlComponent {
    private var controlWrapper: ControlWrapper? = null

    var thumbView: ImageView? = null
        private set
    private var playButton: ImageView? = null

    var seekProgress: SeekBar? = null
        private set

    /**
     * A cancelled scope cannot launch new work, so this scope is replaced in onAttachedToWindow
     * after onDetachedFromWindow cancels it.
     */
    private var scope: CoroutineScope? = MainScope()

    /**
     * Handle to the polling coroutine. updateProcess stops recursing as soon as this job is no
     * longer active, so cancelling it ends the loop.
     */
    private var progressJob: Job? = null

    init {
        setOnClickListener {
            // While the router reports voice enabled, a tap is ignored and playback is not
            // toggled.
            if (BaseControllerFactory.getCurrentFunctionRouterImpl().isVoiceEnabled()) {
                return@setOnClickListener
            }
            if (controlWrapper != null) {
                controlWrapper?.togglePlay()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = MainScope()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressJob?.cancel()
        scope?.cancel()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        thumbView = findViewById(com.app.base.R.id.iv_thumb)
        playButton = findViewById(com.app.base.R.id.iv_play)

        seekProgress = findViewById(com.app.base.R.id.sb_play_progress)
        seekProgress?.apply {
            setPadding(0, 0, 0, 0)
            // The bar only displays progress. The listener consumes every touch, so the user
            // cannot drag it.
            setOnTouchListener(ConsumeTouchListener)
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_IDLE -> {
                L.e("STATE_IDLE ${hashCode()}")
                thumbView?.visibility = View.VISIBLE
                progressJob = null
            }
            VideoView.STATE_PLAYING -> {
                L.e("STATE_PLAYING ${hashCode()}")
                thumbView?.visibility = View.GONE
                // The button's visibility change is posted, so it runs on a later pass of the main
                // thread rather than inside this callback.
                playButton?.post {
                    playButton?.visibility = View.GONE
                }
                val isPluginReady= BaseControllerFactory.getCurrentFunctionRouterImpl().isPluginReady()
                // When the router reports the plugin ready, playback is paused at once and the
                // play button is shown again, and no polling starts.
                if (isPluginReady){
                    if (controlWrapper != null){
                        controlWrapper?.pause()
                        playButton?.post {
                            playButton?.visibility = View.VISIBLE
                        }
                    }
                    progressJob?.cancel()
                    return
                }

                // Dispatchers.Main posts the body instead of running it inline. When this is
                // called on the main thread, progressJob is therefore assigned before
                // updateProcess reads it; otherwise that first check would return at once.
                progressJob = scope?.launch(Dispatchers.Main) {
                    updateProcess()
                }

            }
            VideoView.STATE_PAUSED -> {
                L.e("STATE_PAUSED ${hashCode()}")
                playButton?.post {
                    playButton?.visibility = View.VISIBLE
                }
                progressJob?.cancel()
            }
            VideoView.STATE_ERROR -> {
                thumbView?.visibility = View.VISIBLE
                progressJob?.cancel()
                L.e("STATE_ERROR ${hashCode()}")
            }
            VideoView.STATE_PREPARED -> {
                L.e("STATE_PREPARED ${hashCode()}")
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {

    }

    /**
     * Loops by calling itself after each 100 ms delay until progressJob is inactive. The delay
     * also throws when the job is cancelled, which ends the loop as well.
     */
    suspend fun updateProcess() {
        if (progressJob?.isActive != true) return

        val wrapper = controlWrapper
        if (wrapper != null) {
            // The fraction is scaled by 1000. For example, position 30000 of duration 120000 gives
            // 0.25, so progress becomes 250. A zero position or a zero duration gives 0, which
            // also avoids dividing by zero.
            val d = if (wrapper.currentPosition == 0L || wrapper.duration == 0L) 0.0 else (wrapper.currentPosition.toDouble() / wrapper.duration)
            seekProgress?.progress = (d * 1000).roundToInt()
        }
        delay(100)
        updateProcess()
    }

    private object ConsumeTouchListener : OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }

    }

    private var touchDownX = 0
    private var touchDownY = 0

    /**
     * Returning true on ACTION_DOWN lets this view receive the ACTION_UP that follows. For
     * example, with a slop of 8, a down at (100,100) and an up at (105,96) differ by 5 and 4, so
     * the touch counts as a tap and performClick runs the listener set in init.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x.toInt()
                touchDownY = event.y.toInt()
                return true;
            }
            MotionEvent.ACTION_UP -> {
                val upX = event.x.toInt()
                val upY = event.y.toInt()

                /**
                判断此次单击事件是否同时满足垂直、水平两个方向上的“点击”事件，即是否同时满足条件。
                满足点击事件的条件：
                垂直：坐标差<TOUCH_SLOP
                水平：坐标差<TOUCH_SLOP*/
                if (abs(upX - touchDownX) < touchSlop
                        && abs(upY - touchDownY) < touchSlop
                ) {
                    performClick()
                    //这可以监听到自己的点击事件
                }
            }
        }
        return false
    }

    /**
     * Declared after onTouchEvent but initialized during construction, before any touch event can
     * arrive.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

}
