/*
 * A frame that inflates its own layout and switches between a looping Lottie loading animation and
 * a reload button. Each show or hide method sets the visibility of the frame and of the relevant
 * child. The button's click handling is set separately through a lambda wrapped in
 * ReloadClickListener.
 */
package ru.obretec.mobile.ebs.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R

class StoriesProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_stories_progress_bar_layout, this, true)
    }

    /**
     * The animation is paused here, keeping its current frame, whereas hide cancels it.
     */
    fun showReloadButton() {
        visibility = VISIBLE
        findViewById<LottieAnimationView>(Id.view_stories_progress_bar)!!.apply {
            pauseAnimation()
            visibility = GONE
        }
        findViewById<View>(Id.view_stories_btn_reload)!!.visibility = VISIBLE
    }

    /**
     * The reload button's visibility is left unchanged; the whole frame is hidden, and the next
     * show call sets the button again.
     */
    fun hide() {
        findViewById<LottieAnimationView>(Id.view_stories_progress_bar)!!.apply {
            cancelAnimation()
            visibility = GONE
        }
        visibility = GONE
    }

    fun showProgress() {
        visibility = VISIBLE
        findViewById<View>(Id.view_stories_btn_reload)!!.visibility = GONE
        findViewById<LottieAnimationView>(Id.view_stories_progress_bar)!!.apply {
            visibility = VISIBLE
            // INFINITE makes the animation loop until it is paused or cancelled.
            repeatCount = Animation.INFINITE
            playAnimation()
        }
    }

    fun setOnReloadButtonClickListener(reloadAction: (View) -> Unit) {
        val reloadClickListener = ReloadClickListener(reloadAction)
        findViewById<FloatingActionButton>(Id.view_stories_btn_reload)!!
                .setOnClickListener(reloadClickListener)
    }

}
