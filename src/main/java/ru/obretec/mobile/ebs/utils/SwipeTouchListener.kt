/*
 * Turns touch events into swipe callbacks. Each touch goes to a GestureDetector whose listener
 * classifies flings by main axis and direction. Subclasses must handle downward swipes, while the
 * other directions default to no-ops.
 */
package ru.obretec.mobile.ebs.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

abstract class SwipeTouchListener(ctx: Context) : View.OnTouchListener {
    private val gestureDetector = GestureDetector(ctx, GestureListener())
    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}
    open fun onSwipeUp() {}
    abstract fun onSwipeDown()

    /**
     * Returns the detector's result, which tells the view whether the event was consumed.
     */
    override fun onTouch(v: View, event: MotionEvent) = gestureDetector.onTouchEvent(event)

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private val velocityThreshold = 100
        private val distanceThreshold = 100

        // Returning true here is needed, because otherwise the detector drops the rest of the
        // gesture and onFling never fires.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent,
            velocityX: Float, velocityY: Float
        ): Boolean {
            // Newer platforms pass no start event when the gesture began elsewhere.
            e1 ?: return false
            val distanceY = e2.y - e1.y
            val distanceX = e2.x - e1.x

            // The larger displacement picks the axis. For example, dx = -150 and dy = 40 with
            // velocityX = -300 pass both thresholds of 100 and call onSwipeLeft.
            if (abs(distanceX) > abs(distanceY)) {
                if (abs(distanceX) > distanceThreshold && abs(velocityX) > velocityThreshold) {
                    if (distanceX > 0) {
                        onSwipeRight()
                    } else {
                        onSwipeLeft()
                    }
                    return true
                }
            } else if (abs(distanceY) > distanceThreshold && abs(velocityY) > velocityThreshold) {
                if (distanceY > 0) {
                    onSwipeDown()
                } else {
                    onSwipeUp()
                }
                return true
            }

            // A fling below either threshold on its main axis is reported as not handled.
            return false
        }
    }
}
