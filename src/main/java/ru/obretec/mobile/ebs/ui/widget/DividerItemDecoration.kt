/*
 * Draws the divider drawable under each attached RecyclerView child, and reserves that much space
 * below every item in getItemOffsets. A null divider reserves no space and draws nothing.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(
    private val divider: Drawable?,
    private val includeLast: Boolean = true,
    private val leftOffset: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.bottom = divider?.intrinsicHeight ?: 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = leftOffset
        val right: Int = parent.width - parent.paddingRight

        // With includeLast false, the last child currently laid out gets no line, but
        // getItemOffsets still leaves its gap.
        val childsCount = if (includeLast) {
            parent.childCount
        } else {
            parent.childCount - 1
        }

        for (i in 0 until childsCount) {
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line starts just below the child's bottom margin, inside the gap that
            // getItemOffsets adds, and spans from leftOffset to the parent's inner right edge.
            val top: Int = child.bottom + params.bottomMargin
            val bottom: Int = top + (divider?.intrinsicHeight ?: 0)
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(canvas)
        }
    }

}
