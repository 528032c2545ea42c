/*
 * Custom view that draws a row of equal rounded segments. Segments before currentPosition are
 * filled with the selected color, later ones with the unselected color, and the current one is
 * filled from the left by selectedPositionProgress. Each public property setter stores its value
 * and calls invalidate, and the color setters also update their Paint. Initial values come from
 * XML attributes. The drawing parameters, position and offset are saved to and restored from a
 * Bundle.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import ru.obretec.mobile.ebs.Styleable
import ru.obretec.mobile.ebs.utils.getColor
import kotlin.math.min
import kotlin.math.roundToInt

class StoriesPageIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val selectedPaint = Paint()
    private val unselectedPaint = Paint()
    /**
     * Segment thickness in pixels, also used as the corner radius. It is separate from the view's
     * measured height, which is read through getHeight().
     */
    var height = 24F
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Segment count; zero or less makes onDraw draw nothing.
     */
    var num = 0
        set(value) {
            field = value
            invalidate()
        }
    var padding = 16F
        set(value) {
            field = value
            invalidate()
        }
    var selectedColor = Color.rgb(144, 61, 184)
        set(value) {
            field = value
            selectedPaint.color = value
            invalidate()
        }
    /**
     * Accepts either a fraction from 0 to 1 or a percentage from 0 to 100, so 0.5 and 50 both mean
     * half, while 1.5 becomes 0.015. A value outside both ranges keeps the old value but still
     * invalidates.
     */
    var selectedPositionProgress = 0F
        set(value) {
            if (value >= 0.0F && value <= 1.0F) {
                field = value
            } else if (value >= 0.0F && value <= 100F) {
                field = value / 100
            }
            invalidate()
        }
    var unselectedColor = Color.argb(10, 0, 0, 0)
        set(value) {
            field = value
            unselectedPaint.color = value
            invalidate()
        }
    private var currentPosition = 0
    private var offset = 0F

    init {
        // readAttributes always runs each setter, even when no XML value is given, which is how
        // the default colors reach the Paints.
        initPaints()
        readAttributes(context, attrs)
    }

    private fun initPaints() {
        selectedPaint.style = Paint.Style.FILL
        selectedPaint.isAntiAlias = true

        unselectedPaint.style = Paint.Style.FILL
        unselectedPaint.isAntiAlias = true
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val styledAttributes = context.obtainStyledAttributes(attrs, Styleable.StoriesPageIndicator)
        try {
            // indices into the StoriesPageIndicator styleable
            selectedColor = styledAttributes.getColor(3, selectedColor)
            unselectedColor = styledAttributes.getColor(4, unselectedColor)
            height = styledAttributes.getDimension(0, height)
            padding = styledAttributes.getDimension(2, padding)
            num = styledAttributes.getInteger(1, num)
        } finally {
            styledAttributes.recycle()
        }
    }

    fun setColors(@ColorRes selected: Int, @ColorRes unselected: Int) {
        selectedColor = getColor(selected)
        unselectedColor = getColor(unselected)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (num <= 0) {
            return
        }
        // Centers the strip, whose thickness is height, vertically within the measured view
        // height.
        val top: Float = (getHeight() - height) / 2
        canvas.translate(0F, top)
        // Gap between segments: none if the segments alone fill the width, shrunk so segments and
        // gaps exactly fill it if padding would overflow, otherwise padding. For example, width
        // 100, num 4, height 24 and padding 16 give 96 < 100 but 144 ≥ 100, so the gap is 4/3.
        // With num 1 the middle branch cannot be reached, so num - 1 is never zero there.
        val effectivePadding: Float =
                if (num * height >= width) {
                    0F
                } else if (padding * (num - 1) + height * num >= width) {
                    (width - num * height) / (num - 1)
                } else {
                    padding
                }
        // Each sector is one segment plus one gap; adding a gap to width lets num sectors end
        // exactly at width. With width 100, gap 16 and num 3, a sector is about 38.7 and a segment
        // about 22.7.
        val sector: Float = (width + effectivePadding) / num
        val sectorWidth: Float = sector - effectivePadding

        for (i in 0 until num) {
            // The current segment and all later ones first get the unselected background; only
            // earlier segments are fully selected.
            if (i < currentPosition) {
                canvas.drawRoundRect(
                        i * sector,
                        0F,
                        i * sector + sectorWidth,
                        height,
                        height,
                        height,
                        selectedPaint
                )
            } else {
                canvas.drawRoundRect(
                        i * sector,
                        0F,
                        i * sector + sectorWidth,
                        height,
                        height,
                        height,
                        unselectedPaint
                )
            }
            // Overdraws the current segment from its left edge to selectedPositionProgress of its
            // width, so a progress of 0.25 fills a quarter.
            if (i == currentPosition) {
                canvas.drawRoundRect(
                        i * sector,
                        0F,
                        i * sector + sectorWidth * selectedPositionProgress,
                        height,
                        height,
                        height,
                        selectedPaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired height is the segment thickness plus vertical padding; AT_MOST caps it,
        // EXACTLY replaces it and UNSPECIFIED keeps it. The width always takes the spec size.
        var height: Int = this.height.roundToInt() +
                paddingTop +
                paddingBottom
        val specMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val specSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        if (specMode == MeasureSpec.AT_MOST) {
            height = min(height, specSize)
        } else if (specMode == MeasureSpec.EXACTLY) {
            height = specSize
        }
        if (height < 0) {
            height = 0
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle is unpacked; any other state goes straight to the superclass. Restoring
        // through the setters also refreshes the Paints, and a missing key reads as 0.
        val savedState: Parcelable? = if (state is Bundle) {
            currentPosition = state.getInt("CURRENT_POSITION")
            offset = state.getFloat("OFFSET")
            num = state.getInt("NUM")
            height = state.getFloat("HEIGHT")
            padding = state.getFloat("PADDING")
            selectedColor = state.getInt("SELECTED_COLOR")
            unselectedColor = state.getInt("UNSELECTED_COLOR")
            state.getParcelable("SUPER_STATE")
        } else {
            state
        }
        super.onRestoreInstanceState(savedState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putInt("CURRENT_POSITION", currentPosition)
        bundle.putFloat("OFFSET", offset)
        bundle.putInt("NUM", num)
        bundle.putFloat("HEIGHT", height)
        bundle.putFloat("PADDING", padding)
        bundle.putInt("SELECTED_COLOR", selectedColor)
        bundle.putInt("UNSELECTED_COLOR", unselectedColor)
        // The superclass state is nested under its own key so that onRestoreInstanceState can hand
        // it back.
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState())
        return bundle
    }

    /**
     * Wraps the position modulo num when num is not zero (7 with num 5 becomes 2) and restarts the current segment at
     * zero progress.
     */
    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = if (num != 0) currentPosition % num else currentPosition
        this.selectedPositionProgress = 0F
        invalidate()
    }

}
