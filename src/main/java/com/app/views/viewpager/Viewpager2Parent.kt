/*
 * Wraps a ViewPager2 built in code inside a FrameLayout and exposes the pager and its inner
 * RecyclerView. In vertical orientation it takes over drags that pass the touch slop whenever the
 * page listener allows it for that direction. The page-change callback property keeps at most one
 * callback of its own registered on the pager, and all listeners are cleared when the view
 * detaches.
 */
package com.app.views.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class Viewpager2Parent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var lastTouchY = 0f
    private val touchSlop: Int
    val vpMain: ViewPager2
    val rvMain: RecyclerView

    init {
        // The same attrs are passed to the pager, so XML attributes set on this parent also reach
        // the ViewPager2.
        vpMain = ViewPager2(context, attrs)
        vpMain.descendantFocusability = RecyclerView.FOCUS_AFTER_DESCENDANTS
        addView(vpMain, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // This reads the pager's first child as its RecyclerView, and the cast throws if that
        // child is of another type.
        rvMain = vpMain.getChildAt(0) as RecyclerView

        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    interface OnScrollPageListener {
        fun canInterceptPrevious(): Boolean
        fun canInterceptNext(): Boolean
    }

    var onScrollPageListener: OnScrollPageListener? = null
    var onPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
        set(value) {
            field?.apply {
                vpMain.unregisterOnPageChangeCallback(this)
            }
            field = value
            field?.apply {
                vpMain.registerOnPageChangeCallback(this)
            }
        }

    fun clearListeners() {
        onScrollPageListener = null
        onPageChangeCallback?.apply {
            vpMain.unregisterOnPageChangeCallback(this)
        }
        onPageChangeCallback = null
    }

    fun isAtFirstPage(): Boolean {
        // With no adapter, the pager counts as being at both its first and last page.
        return vpMain.adapter == null || vpMain.currentItem <= 0
    }

    fun isAtLastPage(): Boolean {
        vpMain.adapter?.apply {
            // For example, with 5 items only currentItem 4 counts as last, and with 0 items
            // currentItem 0 passes because the check is 0 >= -1.
            return vpMain.currentItem >= this.itemCount - 1
        }
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearListeners()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (vpMain.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                    // lastTouchY is set only on ACTION_DOWN, so this delta is measured from where
                    // the touch began; for example, down at 500 and move at 480 gives 20, which is
                    // positive and means a finger moving up.
                    val deltaY = lastTouchY - event.y
                    val isDirectionDown = deltaY >= 0
                    // Only moves of at least touchSlop pixels are judged, and horizontal pagers
                    // never reach this check.
                    if (abs(deltaY) >= touchSlop) {
                        if (isDirectionDown) {
                            onScrollPageListener?.apply {
                                if (canInterceptNext())
                                    result = true
                            }
                        } else {
                            onScrollPageListener?.apply {
                                if (canInterceptPrevious())
                                    result = true
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {

            }
            else -> {

            }
        }
        // When no intercept was chosen, the decision falls back to the FrameLayout default.
        return if (result) {
            result
        } else {
            super.onInterceptTouchEvent(event)
        }
    }
}
