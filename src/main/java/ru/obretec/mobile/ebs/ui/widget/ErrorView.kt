package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.error.ErrorScreenType
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone

/**
 * Error block of a screen (id vErrorView): an optional screen title, an image, a title, a message,
 * up to two buttons and an optional close button. BaseFragment fills it from an ErrorInfo.
 */
class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screenTitle: TextView
    private val image: ImageView
    private val title: TextView
    private val message: TextView
    private val primaryButton: Button
    private val secondaryButton: Button
    private val closeButton: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true)
        screenTitle = findViewById(R.id.view_error_screen_title)!!
        image = findViewById(R.id.view_error_image)!!
        title = findViewById(R.id.view_error_title)!!
        message = findViewById(R.id.view_error_message)!!
        primaryButton = findViewById(R.id.view_error_primary_button)!!
        secondaryButton = findViewById(R.id.view_error_secondary_button)!!
        closeButton = findViewById(R.id.view_error_close)!!
    }

    fun setShowScreenTitle(show: Boolean) = screenTitle.toVisibleOrGone(show)

    fun setScreenTitle(text: String) {
        screenTitle.text = text
    }

    /**
     * 0 hides the image.
     */
    fun setImageResId(resId: Int) {
        if (resId != 0) image.setImageResource(resId) else image.setImageDrawable(null)
        image.toVisibleOrGone(resId != 0)
    }

    fun setTitleText(text: String) {
        title.text = text
        title.toVisibleOrGone(text.isNotEmpty())
    }

    fun setMessageText(text: String) {
        message.text = text
        message.toVisibleOrGone(text.isNotEmpty())
    }

    fun setShowPrimaryButton(show: Boolean) = primaryButton.toVisibleOrGone(show)

    fun setShowSecondaryButton(show: Boolean) = secondaryButton.toVisibleOrGone(show)

    fun setPrimaryButtonText(text: String) {
        primaryButton.text = text
    }

    fun setSecondaryButtonText(text: String) {
        secondaryButton.text = text
    }

    fun setOnPrimaryButtonClickListener(action: () -> Unit) {
        primaryButton.setOnClickListener { action() }
    }

    fun setOnSecondaryButtonClickListener(action: () -> Unit) {
        secondaryButton.setOnClickListener { action() }
    }

    /**
     * A FRAGMENT error covers the whole screen on the window background; a VIEW error sits in the
     * content with no background of its own.
     */
    fun setErrorScreenType(type: ErrorScreenType) {
        if (type == ErrorScreenType.FRAGMENT) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundWindow))
            isClickable = true
        } else {
            background = null
            isClickable = false
        }
    }

    fun setShowCloseButton(show: Boolean) = closeButton.toVisibleOrGone(show)

    fun setCloseButtonClickListener(action: () -> Unit) {
        closeButton.setOnClickListener { action() }
    }
}
