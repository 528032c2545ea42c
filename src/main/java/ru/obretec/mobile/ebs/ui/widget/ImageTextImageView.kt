/*
 * Shows a text between two optional images, built from an inflated layout and configured from XML
 * attributes. Each property setter stores its value and pushes it to the matching child view at
 * once. Initial property values are not pushed, because Kotlin assigns initializers to the backing
 * field without running the setter. The init block assigns the properties from the styled
 * attributes in a fixed order, for example gravity before margin, because the margin setters read
 * the gravity property.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.view_image_text_image.view.*
import ru.obretec.mobile.ebs.Styleable
import ru.obretec.mobile.ebs.android.R

class ImageTextImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 24dp converted to pixels with the screen density, for example 72 px at density 3. It is the
     * fallback for both image sizes and both text margins.
     */
    private val defaultImageSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24f,
        context.resources.displayMetrics
    )

    /**
     * Fallback index into ImageView.ScaleType.values() when no scale type attribute is given.
     */
    private val defaultScaleTypeIndex = ImageView.ScaleType.FIT_CENTER.ordinal

    var font: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            vText.typeface = value
        }

    var text: String? = null
        set(value) {
            field = value
            vText.text = value
        }

    @ColorInt
    var textColor: Int = ContextCompat.getColor(context, R.color.text_title)
        set(value) {
            field = value
            vText.setTextColor(value)
        }

    @StyleRes
    var textAppearance: Int =
        R.style.v2_AppTheme_TextBold_Big
        set(value) {
            field = value
            // API 23 and above has the overload without a context, and older versions need the
            // context variant. Any text color the style defines replaces the current one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                vText.setTextAppearance(value)
            else
                vText.setTextAppearance(context, value)
        }

    var leftImage: Drawable? = null
        set(value) {
            field = value
            vImageLeft.setImageDrawable(value)
            // A null drawable hides the whole frame around the image, so an absent image takes no
            // space.
            leftImageVisibility = if (value == null) GONE else VISIBLE
        }

    var leftImageVisibility: Int = GONE
        set(value) {
            field = value
            leftFrame.visibility = field
        }

    @Px
    var leftImageSize: Int = 0
        set(value) {
            field = value
            // Reuses the params from the layout and assigns them back, which makes the view
            // request a new layout with the square size.
            val layoutParams = vImageLeft.layoutParams
            layoutParams.width = value
            layoutParams.height = value
            vImageLeft.layoutParams = layoutParams
        }

    /**
     * Read only when marginBetweenLeftIconAndText is set, so changing it alone does not move the
     * image.
     */
    var leftImageGravity: Int = Gravity.CENTER_VERTICAL

    var leftImageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
        set(value) {
            field = value
            vImageLeft.scaleType = value
        }

    @Px
    var marginBetweenLeftIconAndText: Int = 0
        set(value) {
            field = value

            // Fresh params replace whatever leftFrame had, so width and height become wrap-content
            // and only gravity and the end margin carry over.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            layoutParams.gravity = leftImageGravity
            layoutParams.marginEnd = value

            leftFrame.layoutParams = layoutParams
        }

    var rightImage: Drawable? = null
        set(value) {
            field = value
            vImageRight.setImageDrawable(value)
            rightImageVisibility = if (value == null) GONE else VISIBLE
        }

    var rightImageVisibility: Int = GONE
        set(value) {
            field = value
            rightFrame.visibility = field
        }

    @Px
    var rightImageSize: Int = 0
        set(value) {
            field = value
            val layoutParams = vImageRight.layoutParams
            layoutParams.width = value
            layoutParams.height = value
            vImageRight.layoutParams = layoutParams
        }

    var rightImageGravity: Int = Gravity.CENTER_VERTICAL

    var rightImageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
        set(value) {
            field = value
            vImageRight.scaleType = value
        }

    @Px
    var marginBetweenRightIconAndText: Int = 0
        set(value) {
            field = value

            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            layoutParams.gravity = rightImageGravity
            layoutParams.marginStart = value

            rightFrame.layoutParams = layoutParams
        }

    val leftImageView: ImageView

    val rightImageView: ImageView
    init {
        // The inflated views must exist before any property below is assigned, since every setter
        // writes to them.
        addView(inflate(context, R.layout.view_image_text_image, null))

        val array = context.obtainStyledAttributes(attrs, Styleable.ImageTextImageView)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                // Below API 26 the font attribute is not read, and vText keeps its layout
                // typeface.
                font = array.getFont(0)

            text = array.getString(11)
            textColor = array.getColor(13, textColor)
            // Applied after textColor, so a color from the appearance style wins over the color
            // attribute.
            textAppearance = array.getResourceId(12, textAppearance)

            leftImageView = vImageLeft
            leftImage = array.getDrawable(1)
            leftImageSize = array.getDimension(4, defaultImageSize).toInt()
            leftImageGravity = array.getInt(2, Gravity.CENTER_VERTICAL)
            marginBetweenLeftIconAndText = array.getDimension(5, defaultImageSize).toInt()

            // The attribute value is used as a ScaleType ordinal, so a value outside the range of
            // values() throws ArrayIndexOutOfBoundsException.
            leftImageScaleType = ImageView.ScaleType.values()[array.getInt(3, defaultScaleTypeIndex)]

            rightImageView = vImageRight
            rightImage = array.getDrawable(7)
            rightImageSize = array.getDimension(10, defaultImageSize).toInt()
            rightImageGravity = array.getInt(8, Gravity.CENTER_VERTICAL)
            marginBetweenRightIconAndText = array.getDimension(6, defaultImageSize).toInt()

            rightImageScaleType = ImageView.ScaleType.values()[array.getInt(9, defaultScaleTypeIndex)]
        } finally {
            // Recycled in finally, so the TypedArray is returned even when an attribute read
            // throws.
            array.recycle()
        }
    }
}
