/*
 * Draws six PIN dots and reports when all of them are filled. setFilledCount paints the first dots
 * as active and the rest as inactive. showCorrectState and showWrongState repaint every dot
 * without changing the stored count.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import kotlinx.android.synthetic.main.view_pin_code_round_view.view.*
import ru.obretec.mobile.ebs.android.R

class PinCodeRoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var listener: Listener? = null

    private var filledCount = 0

    private val pinViews = mutableListOf<ImageView>()

    private fun applyPinImage(@DrawableRes drawableId: Int) {
        pinViews.forEach { pinView ->
            pinView.setImageResource(drawableId)
        }
    }

    fun showCorrectState() {
        applyPinImage(R.drawable.v2_bg_pin_correct)
    }

    fun showWrongState() {
        applyPinImage(R.drawable.v2_bg_pin_wrong)
    }

    fun setFilledCount(count: Int) {
        // Equal counts return early, so the listener fires once on reaching six, and a correct or
        // wrong image stays until the count changes.
        if (filledCount == count) {
            return
        }
        // For count 3, indices 0 to 2 become active and 3 to 5 inactive. Counts above 6 fill every
        // dot without calling the listener.
        pinViews.forEachIndexed { index, view ->
            val imageRes = if (index < count) R.drawable.v2_bg_pin_active
            else R.drawable.v2_bg_pin_not_active
            view.setImageResource(imageRes)
        }
        filledCount = count
        if (count == 6) {
            listener?.onCodeComplete()
        }
    }
    interface Listener {
        fun onCodeComplete()
    }

    init {
        inflate(context,
            R.layout.view_pin_code_round_view, this)
        // The list order decides which dot each index paints.
        pinViews.add(vPin1)
        pinViews.add(vPin2)
        pinViews.add(vPin3)
        pinViews.add(vPin4)
        pinViews.add(vPin5)
        pinViews.add(vPin6)
    }
}
