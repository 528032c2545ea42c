/*
 * Shows one remote story page: its image comes from Glide, and its text and button come from the
 * story's data. showStory stores the story and calls loadImage. loadImage enters a paused state
 * first: content is hidden, a progress spinner is shown and side taps are ignored. Then
 * glideListener takes one of two paths. On success it calls applyPausedState(false), which fills
 * in the text and button, tracks the view and starts the presenter timer. On failure it calls
 * showErrorState, which stops the timer and shows a reload button wired back to loadImage.
 * onContentReady must run before any of this, because it fills the lateinit view lists.
 */
package ru.obretec.mobile.ebs.ui.stories

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import com.bumptech.glide.load.engine.DiskCacheStrategy
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter
import ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator
import ru.obretec.mobile.ebs.ui.widget.StoriesProgressBar
import ru.obretec.mobile.ebs.extensions.addSystemTopPadding
import ru.obretec.mobile.ebs.extensions.fragmentGetColor
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toBioProfileUrl
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.utils.setVisible

class RemoteStoriesFragment : BaseStoriesFragment<Story.RemoteStory>() {

    override val layoutId: Int = R.layout.fragment_stories_page_remote

    /**
     * Moxy fills this through the presenter binder, using the instance returned by
     * providePresenter().
     */
    @InjectPresenter
    override lateinit var presenter: StoriesPresenter

    /**
     * Views hidden while an image loads and shown again once it succeeds; filled in
     * onContentReady.
     */
    private lateinit var contentViews: List<View>
    /**
     * Subset of the content views (toolbar frame, screen title, close button, page indicator)
     * shown on error, so the user can still see where they are and close the screen.
     */
    private lateinit var errorStateViews: List<View>

    /**
     * Set only by showStory; reloadListener and applyPausedState(false) read it, so touching
     * either before a remote story was shown throws UninitializedPropertyAccessException.
     */
    private lateinit var remoteStory: Story.RemoteStory

    // true while the story image is loading; side taps are ignored meanwhile
    private var paused: Boolean = false

    /**
     * Re-runs the full loadImage flow for the current story; a null imageUrl passes a null URL to
     * Glide.
     */
    private val reloadListener: (View) -> Unit = {
        loadImage(requireView().findViewById(R.id.fragment_stories_page_iv), remoteStory.imageUrl?.toBioProfileUrl())
    }

    companion object Factory {

        /**
         * The section id and flag go into the arguments Bundle, which Android keeps when it
         * recreates the fragment.
         */
        fun newInstance(sectionId: Int, showSingleLocalSection: Boolean): RemoteStoriesFragment {
            val fragment = RemoteStoriesFragment()
            val arguments = Bundle().apply {
                putInt("key_stories_section_id", sectionId)
                putBoolean("key_stories_show_single_local_section", showSingleLocalSection)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Caches the view lists after the base setup; every later state change relies on them being
     * set.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)
        contentViews = listOf(
                requireView().findViewById(R.id.fragment_stories_page_toolbar_frame),
                requireView().findViewById(R.id.fragment_stories_page_screen_title),
                requireView().findViewById(R.id.fragment_stories_page_iv_close_screen),
                requireView().findViewById(R.id.fragment_stories_page_page_indicator),
                requireView().findViewById(R.id.fragment_stories_page_space_under_title),
                requireView().findViewById(R.id.fragment_stories_page_title),
                requireView().findViewById(R.id.fragment_stories_page_description),
                requireView().findViewById(R.id.fragment_stories_page_primary_button),
                requireView().findViewById(R.id.fragment_stories_page_bottom_space)
        )
        errorStateViews = listOf(
                requireView().findViewById(R.id.fragment_stories_page_toolbar_frame),
                requireView().findViewById(R.id.fragment_stories_page_screen_title),
                requireView().findViewById(R.id.fragment_stories_page_iv_close_screen),
                requireView().findViewById(R.id.fragment_stories_page_page_indicator))
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv_close_screen)!!.setOnClickListener {
            presenter.close()
        }
    }

    /**
     * Restores the dark look: white close icon and black background. The progress bar is GONE and
     * the content is visible. The primary button stays GONE until applyPausedState decides whether
     * it has a text and a target.
     */
    override fun onErrorHidden() {
        (requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv_close_screen)!!)
                .setImageResource(R.drawable.v2_vd_ic_close_white)
        (requireView().findViewById<ConstraintLayout>(R.id.fragment_stories_page_root)!!).setBackgroundColor(
                fragmentGetColor(R.color.black)
        )
        requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.toGone()
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv)!!.toVisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!.toVisible()
        requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!.toVisible()
        requireView().findViewById<View>(R.id.fragment_stories_page_space_under_title)!!.toVisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!.toVisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!.toVisible()
        requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!.toGone()
    }

    /**
     * Light look with a gray close icon on white. Views become INVISIBLE, so they keep their
     * layout space; only the primary button is GONE.
     */
    override fun onErrorShown() {
        (requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv_close_screen)!!)
                .setImageResource(R.drawable.v2_icn_close_gray)
        (requireView().findViewById<ConstraintLayout>(R.id.fragment_stories_page_root)!!).setBackgroundColor(
                fragmentGetColor(R.color.white)
        )
        requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.toInvisible()
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv)!!.toInvisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!.toInvisible()
        requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!.toInvisible()
        requireView().findViewById<View>(R.id.fragment_stories_page_space_under_title)!!.toInvisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!.toInvisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!.toInvisible()
        requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!.toGone()
    }

    override fun showTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!.text = title
    }

    /**
     * The opening is tracked only for the current page, so pages prepared off-screen are not
     * counted. The indicator position is updated for any story type, but only a RemoteStory goes
     * on to load.
     */
    override fun showStory(story: Story, position: Int, animate: Boolean) {
        if (isCurrentPage()) {
            presenter.trackStoryOpened()
        }
        requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!.setCurrentPosition(position)
        if (story !is Story.RemoteStory) return

        remoteStory = story

        loadImage(requireView().findViewById(R.id.fragment_stories_page_iv), story.imageUrl?.toBioProfileUrl())

        (requireView().findViewById<ImageView>(R.id.fragment_stories_page_iv)!!).run {
            // SRC_ATOP draws the stories_dim tint over the image's opaque pixels. Clearing the
            // tint in the other branch stops a dimmed story's tint from staying on the reused
            // view.
            if (story.isDimmed) {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(fragmentGetColor(R.color.stories_dim)))
                ImageViewCompat.setImageTintMode(this, PorterDuff.Mode.SRC_ATOP)
            } else {
                imageTintList = null
            }
        }
    }

    /**
     * Sets the indicator's num property to the given page value.
     */
    override fun showPage(page: Int) {
        requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!.num = page
    }

    /**
     * Gives outside callers access to the injected presenter.
     */
    fun getStoriesPresenter(): StoriesPresenter = presenter

    /**
     * Side taps are dropped while paused. paused stays true after a failed load, because only
     * onResourceReady clears it. So on the error screen, taps cannot switch stories either.
     */
    override fun onRightSideClick() {
        if (paused) return
        super.onRightSideClick()
    }

    override fun onLeftSideClick() {
        if (paused) return
        super.onLeftSideClick()
    }

    /**
     * Passes the progress value straight to the indicator's selected segment.
     */
    override fun setProgress(progress: Float) {
        requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!.selectedPositionProgress = progress
    }

    /**
     * Cancels any pending load while the view still exists, so glideListener cannot later call
     * requireView() on a destroyed view.
     */
    override fun onDestroyView() {
        Glide.with(requireContext().applicationContext).clear(requireView().findViewById<ImageView>(R.id.fragment_stories_page_iv))
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The status bar is made transparent every time the fragment starts, so the story image
        // can show behind it.
        updateStatusBar(android.R.color.transparent, enabled = true)
    }

    /**
     * The value passed to the addSystemTopPadding callback becomes the toolbar frame's top margin.
     * Reassigning layoutParams makes the view lay out again with the new margin.
     */
    override fun applyInsets(rootView: View) {
        val toolbarFrame = rootView.findViewById<View>(R.id.fragment_stories_page_toolbar_frame)
        rootView.addSystemTopPadding(toolbarFrame) {
            (toolbarFrame.layoutParams as ConstraintLayout.LayoutParams).run {
                topMargin = it
                toolbarFrame.layoutParams = this
            }
        }
    }

    /**
     * Builds the presenter from the app's dependency graph; the Moxy binder calls this when it
     * needs an instance.
     */
    @ProvidePresenter
    fun providePresenter(): StoriesPresenter = fragmentToBaseApp().appComponent().presentersComponent().storiesPresenter()

    /**
     * Both callbacks return false, so Glide still completes its normal handling of the target
     * after they run.
     */
    private val glideListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            showErrorState()
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            applyPausedState(false)
            return false
        }
    }

    /**
     * Stopping the timer keeps the story from advancing while no image is shown. paused is left
     * true, so side taps stay ignored until a reload succeeds. The page then switches to the
     * local-story indicator colors, a gray close icon and black title text.
     */
    private fun showErrorState() {
        presenter.stopTimer()
        errorStateViews.setVisible(true)
        requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.showReloadButton()
        requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.setOnReloadButtonClickListener(reloadListener)
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv)!!.visibility = View.GONE
        requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
                .setColors(R.color.local_stories_page_indicator_active_color, R.color.local_stories_page_indicator_inactive_color)
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv_close_screen)!!.setImageResource(R.drawable.v2_icn_close_gray)
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!.setTextColor(fragmentGetColor(R.color.col_text_black))
    }

    /**
     * With true, the spinner shows, content hides and taps are ignored. With false, the content is
     * restored and filled from remoteStory. In both cases the image is made VISIBLE again, undoing
     * the GONE set by showErrorState.
     */
    private fun applyPausedState(paused: Boolean) {
        this.paused = paused
        contentViews.setVisible(!paused)
        if (paused) {
            requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.showProgress()
        } else {
            requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.hide()
        }
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv)!!.visibility = View.VISIBLE
        // Drops any click listener on the progress bar's own view; the reload button has its own
        // listener, set in showErrorState.
        requireView().findViewById<StoriesProgressBar>(R.id.fragment_stories_page_pb)!!.setOnClickListener(null)
        if (!paused) {
            requireView().findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
                    .setColors(R.color.remote_stories_page_indicator_active_color, R.color.remote_stories_page_indicator_inactive_color)
            requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv_close_screen)!!.setImageResource(R.drawable.v2_vd_ic_close_white)
            requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!.setTextColor(fragmentGetColor(R.color.white))
            requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!.text = remoteStory.title
            // An empty title hides its view. A null or empty description likewise makes the next
            // view GONE.
            requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!.visibility = if (remoteStory.title.isNotEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!.visibility =
                    if (remoteStory.description?.isNotEmpty() == true) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!.text = remoteStory.description
            requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!.run {
                // the button needs a text and something to open
                if (remoteStory.buttonText?.isNotEmpty() == true && (remoteStory.buttonLink?.isNotEmpty() == true || remoteStory.buttonAction != null)) {
                    visibility = View.VISIBLE
                    text = remoteStory.buttonText
                    setOnClickListener {
                        presenter.openRemoteStory(remoteStory)
                    }
                } else {
                    visibility = View.GONE
                }
            }
            // The timer starts on every successful load, but the view is tracked only for the
            // current page.
            if (isCurrentPage()) {
                presenter.trackStoryViewed()
            }
            presenter.startTimer()
        }
    }

    /**
     * Paused state is entered before the request, so taps are blocked until the listener answers.
     * clear() drops any earlier request on the same view, so an older URL cannot land after a
     * newer one. DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
     */
    private fun loadImage(imgView: ImageView, url: String?) {
        applyPausedState(true)
        Glide.with(requireContext()).also {
            it.clear(imgView)
        }.load(url).listener(glideListener).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView)
    }
}
