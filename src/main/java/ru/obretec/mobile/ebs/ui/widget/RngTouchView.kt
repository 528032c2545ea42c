package ru.obretec.mobile.ebs.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Surface the user drags a finger over to seed the random number generator. It reports when a
 * drag starts and ends, passes every move on, and draws the finger's trail. complete() stops
 * taking input; reset() clears the trail and takes input again.
 */
class RngTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trail = Path()
    private val trailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.rgb(0x2E, 0x6B, 0xD9)
    }

    private var draggingStateListener: ((Boolean) -> Unit)? = null
    private var draggingEventListener: ((MotionEvent) -> Unit)? = null
    private var completed = false
    private var dragging = false

    fun setDraggingStateChangeListener(listener: (Boolean) -> Unit) {
        draggingStateListener = listener
    }

    fun setDraggingEventListener(listener: (MotionEvent) -> Unit) {
        draggingEventListener = listener
    }

    fun complete() {
        completed = true
        setDragging(false)
    }

    fun reset() {
        completed = false
        dragging = false
        trail.reset()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (completed) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                trail.moveTo(event.x, event.y)
                setDragging(true)
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.historySize) {
                    trail.lineTo(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                trail.lineTo(event.x, event.y)
                invalidate()
                draggingEventListener?.invoke(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setDragging(false)
        }
        return true
    }

    private fun setDragging(value: Boolean) {
        if (dragging == value) return
        dragging = value
        draggingStateListener?.invoke(value)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(trail, trailPaint)
    }
}
