/*
 * View helpers for window insets, visibility, image loading and text watching. Inset handling runs
 * through doOnApplyWindowInsets, which records the view's padding once, installs a listener that
 * passes each inset dispatch and that padding to a block, and requests insets once the view is
 * attached; addSystemTopPadding builds on it. The other functions are stateless setters over View
 * properties or thin wrappers over Glide and InputLayout.
 */
package ru.obretec.mobile.ebs.extensions

import android.content.Context
import android.graphics.Rect
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.widget.InputLayout

fun View.addSystemTopPadding(
    targetView: View = this,
    consumeInsets: Boolean = false,
    onTopInsetChanged: ((Int) -> Unit)? = null
) {
    // Padding comes from the padding recorded at setup, not the current one, so repeated
    // dispatches set the same value instead of stacking the inset, e.g. 8 plus an inset of 24
    // stays 32.
    doOnApplyWindowInsets { _, insets, initialPadding ->
        if (onTopInsetChanged == null) {
            targetView.updatePadding(top = initialPadding.top + insets.systemWindowInsetTop)
        } else {
            // With a callback, the target's padding is left alone and the caller decides how to
            // use the top inset.
            onTopInsetChanged.invoke(insets.systemWindowInsetTop)
        }
        if (consumeInsets) {
            // Zeroing only the top inset keeps the left, right and bottom insets for later
            // consumers while the top is not applied again.
            insets.replaceSystemWindowInsets(
                Rect(
                    insets.systemWindowInsetLeft,
                    0,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
            )
        } else {
            insets
        }
    }

}

fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat) {
    // Captured before any listener runs, so this stays the layout's own padding.
    val initialPadding = recordInitialPaddingForView(this)
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        block(v, insets, initialPadding)
    }
    // Insets are dispatched only to attached views, so the request waits for attachment when
    // needed.
    requestApplyInsetsWhenAttached()
}

fun View.isGone(): Boolean {
    return this.visibility == View.GONE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun ImageView.loadImage(
    imageSrc: String?,
    @DrawableRes placeholderResId: Int? = null,
    @DrawableRes errorResId: Int? = null,
    @DrawableRes fallbackResId: Int? = null
) {
    // The placeholder shows while loading, the error image on a failed load, and the fallback when
    // imageSrc is null; a null id leaves Glide's default for that case.
    Glide.with(this.context)
        .load(imageSrc)
        .apply {
            if (placeholderResId != null) placeholder(placeholderResId)
            if (errorResId != null) error(errorResId)
            if (fallbackResId != null) fallback(fallbackResId)
        }.into(this)
}

fun View.makeFullscreen() {
    // SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    systemUiVisibility = 1280
}

private fun recordInitialPaddingForView(view: View) = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)

fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself, so the request is made only on the first attach.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

fun SwipeRefreshLayout.setDefaultColorScheme(context: Context?) {
    // Without a context the colours are left unchanged.
    context ?: return
    setColorSchemeColors(
        ContextCompat.getColor(context, R.color.col_accent)
    )
}

fun View.setFitSystemWindow(value: Boolean) {
    fitsSystemWindows = value
    if (value) {
        // Turning fitting on asks for insets again so the new setting takes effect.
        requestApplyInsetsWhenAttached()
    }
}

fun View.setLightStatusBar(apply: Boolean) {
    // The light status bar flag exists only from API 23; older versions are left unchanged. Or-ing
    // and masking change just that bit and keep the other flags.
    if (VERSION.SDK_INT >= VERSION_CODES.M) {
        systemUiVisibility = if (apply)
            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

fun InputLayout.setTextWatcher(
    textChangedAction: (CharSequence?) -> Unit,
    afterTextChangedAction: (Editable?) -> Unit = {},
    beforeTextChangedAction: (CharSequence?) -> Unit = {}
) {
    // Each callback receives only the text; start, count and the other position arguments are
    // dropped.
    addTextWatcher(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = afterTextChangedAction(s)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = beforeTextChangedAction(s)

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = textChangedAction(s)
    })
}

fun View.toDisable() {
    isEnabled = false
}

fun View.toEnableOrDisable(value: Boolean) {
    isEnabled = value
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.toGoneOrVisible(value: Boolean) {
    visibility = if (value) View.GONE else View.VISIBLE
}

fun View.toInvisible() {
    visibility = View.INVISIBLE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toVisibleOrGone(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}

fun View.toVisibleOrInvisible(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.INVISIBLE
}
