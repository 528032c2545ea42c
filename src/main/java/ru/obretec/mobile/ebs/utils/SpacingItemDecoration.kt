/*
 * Item decoration giving each item fixed top, bottom and right spacing, with its own right spacing
 * for the last item. The caller must keep itemCount current through setItemCount.
 */
package ru.obretec.mobile.ebs.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spaceTop: Int = 0,
    private val spaceRight: Int = 0,
    private val spaceBottom: Int = 0,
    private val spaceLastRight: Int = 0,

    private var itemCount: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        with(outRect) {
            // With itemCount 5, only adapter position 4 gets spaceLastRight, and the others get
            // spaceRight.
            right = if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                spaceLastRight
            } else {
                spaceRight
            }
            top = spaceTop
            bottom = spaceBottom
        }
    }

    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
    }
}
