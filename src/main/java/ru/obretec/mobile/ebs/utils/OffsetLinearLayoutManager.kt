/*
 * Linear layout manager that sets every child's width to the RecyclerView width minus widthOffset,
 * for example 1080 - 120 = 960, whenever params are checked, and always accepts them.
 */
package ru.obretec.mobile.ebs.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OffsetLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val widthOffset: Int
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        lp.width = width - widthOffset
        return true
    }
}
