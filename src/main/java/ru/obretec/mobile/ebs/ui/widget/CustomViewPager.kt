package ru.obretec.mobile.ebs.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * ViewPager of the stories screen. Besides paging it reports:
 * - a press (finger down) and its release, so the shown story can pause;
 * - a tap on the left or right half;
 * - a swipe past the first or the last page (previous / next swipe), or a drag that did not get
 *   far enough to change the page (swipe cancel).
 * lastSwipeDirection is the direction the finger moved in the last drag: LEFT towards the next
 * page, RIGHT towards the previous one.
 */
class CustomViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    interface OnSwipeListener {
        fun onNextSwipe()
        fun onPreviousSwipe()
        fun onSwipeCancel()
    }

    interface OnPressListener {
        fun onPress()
        fun onRelease()
    }

    interface OnViewSideClickListener {
        fun onLeftSideClick()
        fun onRightSideClick()
    }

    var lastSwipeDirection: Direction = Direction.NONE
        private set

    private var swipeListener: OnSwipeListener? = null
    private var pressListener: OnPressListener? = null
    private var sideClickListener: OnViewSideClickListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val tapTimeout = ViewConfiguration.getLongPressTimeout().toLong()

    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    private var dragging = false
    private var itemAtDown = 0

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        swipeListener = listener
    }

    fun setOnPressListener(listener: OnPressListener?) {
        pressListener = listener
    }

    fun setOnViewSideClickListener(listener: OnViewSideClickListener?) {
        sideClickListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        super.onTouchEvent(ev)
        // Taps on the pages are handled here, so the pager takes every event.
        return true
    }

    /**
     * Both the intercept and the touch path call this; the event time keeps one event from being
     * counted twice.
     */
    private var lastTrackedEvent: Pair<Long, Int>? = null

    private fun track(ev: MotionEvent) {
        val key = ev.eventTime to ev.actionMasked
        if (key == lastTrackedEvent) return
        lastTrackedEvent = key

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downTime = ev.eventTime
                dragging = false
                itemAtDown = currentItem
                pressListener?.onPress()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    lastSwipeDirection = if (dx < 0) Direction.LEFT else Direction.RIGHT
                }
            }
            MotionEvent.ACTION_UP -> {
                pressListener?.onRelease()
                val dx = ev.x - downX
                if (dragging) {
                    onDragEnd(dx)
                } else if (ev.eventTime - downTime < tapTimeout) {
                    if (ev.x < width / 2f) sideClickListener?.onLeftSideClick()
                    else sideClickListener?.onRightSideClick()
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                pressListener?.onRelease()
                if (dragging) swipeListener?.onSwipeCancel()
                dragging = false
            }
        }
    }

    private fun onDragEnd(dx: Float) {
        val lastIndex = (adapter?.count ?: 0) - 1
        val farEnough = abs(dx) > width / 4f
        when {
            // A swipe past the last page asks for the next section, past the first page for the
            // previous one.
            farEnough && dx < 0 && itemAtDown >= lastIndex -> swipeListener?.onNextSwipe()
            farEnough && dx > 0 && itemAtDown <= 0 -> swipeListener?.onPreviousSwipe()
            !farEnough -> swipeListener?.onSwipeCancel()
        }
    }
}
