package ru.obretec.mobile.ebs.common.liveness

import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Surface.ROTATION_180
import android.view.Surface.ROTATION_270
import android.view.Surface.ROTATION_90
import android.view.TextureView
import kotlin.math.max

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
class CameraPreview(context: Context, attrs: AttributeSet) : TextureView(context, attrs) {

    /**
     * Zero in either makes onMeasure skip the aspect ratio and only scale the spec size.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0
    private var rotation = 0
    private var mirrored = false

    private val transformMatrix = Matrix()

    private val screenSize: Point
        get() {
            val size = Point()
            (context as? Activity)?.windowManager?.defaultDisplay?.getSize(size)
            return size
        }

    private fun applyTransform(
        width: Int,
        height: Int,
        sourceWidth: Int,
        sourceHeight: Int,
        rotation: Int,
        mirrored: Boolean
    ) {
        transformMatrix.reset()
        val viewportRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Width and height are swapped; this rect is used only for the quarter-turn case.
        val sourceRect = RectF(0f, 0f, sourceHeight.toFloat(), sourceWidth.toFloat())
        val centerX = viewportRect.centerX()
        val centerY = viewportRect.centerY()

        if (rotation == ROTATION_90 || rotation == ROTATION_270) {
            sourceRect.offset(centerX - sourceRect.centerX(), centerY - sourceRect.centerY())
            transformMatrix.setRectToRect(viewportRect, sourceRect, Matrix.ScaleToFit.FILL)
            val scale = max(
                height / sourceHeight.toFloat(),
                width / sourceWidth.toFloat()
            )
            transformMatrix.postScale(scale, scale, centerX, centerY)
            // ROTATION_90 gives -90 degrees and ROTATION_270 gives +90 degrees.
            transformMatrix.postRotate(90f * (rotation - 2), centerX, centerY)
        } else if (rotation == ROTATION_180) {
            transformMatrix.postRotate(180f, centerX, centerY)
        }
        if (mirrored) {
            // Applied last, so the flip is about the view centre after any rotation.
            transformMatrix.postScale(-1f, 1f, centerX, centerY)
        }
        setTransform(transformMatrix)
    }

    /**
     * Computes the factor that stretches the given height up to the screen height, or 1 when no scaling applies.
     */
    private fun computeScale(width: Int, height: Int): Float {
        val size = screenSize

        // Example: a screen height of 1920 and a height of 1440 give 1.333; a height at or above
        // the screen height gives 1.
        return if (size.x > 0 && size.y > 0 && width > 0 && height > 0 && height < size.y) size.y.toFloat() / height else 1f
    }

    /**
     * Sets source format: size and rotation. If the source content does not have the same format as current one,
     * use this method make preview work correctly.
     *
     * @param width source width
     * @param height source height
     * @param rotation display rotation, one of the Surface.ROTATION_* constants
     * @param mirrored displays mirror image of source content.
     */
    fun setSourceFormat(width: Int, height: Int, rotation: Int, mirrored: Boolean) {
        if (width < 0 || height < 0) throw IllegalArgumentException("Size2 cannot be negative.")

        ratioWidth = width
        ratioHeight = height

        this.rotation = rotation
        this.mirrored = mirrored

        // Only measurement is redone; the matrix changes on the next updateTransform call.
        requestLayout()
    }

    /**
     * Call this method when the size of the view is changed so that orientation can be applied correctly.
     *
     * @param width layout width
     * @param height layout height
     */
    fun updateTransform(width: Int, height: Int) {
        applyTransform(width, height, ratioWidth, ratioHeight, rotation, mirrored)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The setMeasuredDimension calls below replace the size measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (ratioWidth == 0 || ratioHeight == 0) {
            val scale = computeScale(width, height)
            setMeasuredDimension((width * scale).toInt(), (height * scale).toInt())
        } else if (width < height * ratioWidth / ratioHeight) { // image is too tall, so make the width the max
            val realHeight = width * ratioHeight / ratioWidth
            val scale = computeScale(width, realHeight)

            setMeasuredDimension((width * scale).toInt(), (realHeight * scale).toInt())
        } else { // image is too wide, so make the height the max
            val realWidth = height * ratioWidth / ratioHeight
            val scale = computeScale(realWidth, height)

            setMeasuredDimension((realWidth * scale).toInt(), (height * scale).toInt())
        }
    }

}
