/*
 * Shows one page of locally defined stories: the presenter pushes the title, the current story,
 * the page value and the progress into it, and each call writes straight into views looked up from
 * the inflated layout. For StoryData stories, showStory sets the image or animation, the texts and
 * the category-specific buttons, then reports tracking and starts the presenter's timer.
 * onErrorShown and onErrorHidden switch the content around an error state, and both leave the two
 * buttons gone until the next showStory. Every view access goes through requireView(), so these
 * callbacks must run only while the fragment's view exists.
 */
package ru.obretec.mobile.ebs.ui.stories

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.model.entity.stories.Story.StoryData
import ru.obretec.mobile.ebs.model.entity.stories.StoryCategory
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter
import ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator

class LocalStoriesFragment :
    BaseStoriesFragment<StoryData>() {

    /**
     * Filled in by the presenter binder with the instance from createPresenter; reading it before
     * that injection throws, because it is lateinit.
     */
    @InjectPresenter
    override lateinit var presenter: StoriesPresenter

    override val layoutId: Int = R.layout.fragment_stories_page_local

    companion object {

        /**
         * The values go into the arguments bundle rather than into constructor parameters, because
         * the system re-creates fragments through the no-argument constructor and restores only
         * their arguments.
         */
        fun newInstance(sectionId: Int, showSingleLocalSection: Boolean): LocalStoriesFragment {
            val fragment = LocalStoriesFragment()
            val bundle = Bundle()
            bundle.putInt("key_stories_section_id", sectionId)
            bundle.putBoolean(
                "key_stories_show_single_local_section",
                showSingleLocalSection
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)

        // The close icon only hands control to the presenter; this fragment does no navigation of
        // its own.
        requireView().findViewById<AppCompatImageView>(R.id.fragment_stories_page_iv_close_screen)!!
            .setOnClickListener {
                presenter.close()
            }
    }

    /*  Error funcs  */

    override fun onErrorHidden() {

        // Brings back the content views that onErrorShown hid, but keeps both buttons gone;
        // showStory shows them again for the categories that use them.
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!
            .toVisible()
        requireView().findViewById<ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
            .toVisible()
        requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!
            .toVisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!
            .toVisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!
            .toVisible()

        requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
            .toGone()
        requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_secondary_button)!!
            .toGone()
    }

    override fun onErrorShown() {

        // Content views become INVISIBLE and so keep their space in the layout, while the buttons
        // become GONE and take up none.
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_screen_title)!!
            .toInvisible()
        requireView().findViewById<ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
            .toInvisible()
        requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!
            .toInvisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!
            .toInvisible()
        requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!
            .toInvisible()

        requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
            .toGone()
        requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_secondary_button)!!
            .toGone()
    }

    override fun showTitle(title: String) {

        val titleText = requireView().findViewById<TextView>(R.id.fragment_stories_page_screen_title)
        titleText.text = title
    }

    override fun showStory(story: Story, position: Int, isPrimaryHidden: Boolean) {

        // Only the page currently shown reports the open event, so calls on pages that aren't
        // current send no tracking.
        if (isCurrentPage()) {
            presenter.trackStoryOpened()
        }

        requireView().findViewById<ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
            .setCurrentPosition(position)

        // Only StoryData stories are drawn; for any other Story this call just moves the
        // indicator.
        if (story is StoryData) {

            when (story.category) {
                // Only this category obeys isPrimaryHidden; the secondary button is not touched
                // here and keeps whatever state it had before.
                StoryCategory.WHY_IS_IT_NECESSARY -> {
                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
                        .text = getString(R.string.about_where_to_register_button_text)

                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
                        .setOnClickListener {
                            presenter.openSettings()
                        }
                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
                        .visibility =
                        if (isPrimaryHidden) View.GONE else View.VISIBLE
                }
                // This category shows both buttons no matter what isPrimaryHidden says.
                StoryCategory.HOW_TO_USE -> {
                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
                        .text = getString(R.string.stories_screen_button_select_service)

                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
                        .setOnClickListener {
                            presenter.onAudioToggle()
                        }
                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_primary_button)!!
                        .visibility = View.VISIBLE

                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_secondary_button)!!
                        .text = getString(R.string.about_demo_mode_button_text)
                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_secondary_button)!!
                        .setOnClickListener {
                            presenter.onHelp()
                        }
                    requireView().findViewById<AppCompatButton>(R.id.fragment_stories_page_secondary_button)!!
                        .visibility = View.VISIBLE
                }
                else -> {
                }
            }

            val animRes = story.animationRes
            val imgRes = story.imageRes

            // The animation wins when both are set; when neither is set, the view keeps whatever
            // it showed before.
            if (animRes != null) {
                requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!
                    .setAnimation(animRes)
                // With INFINITE the animation loops until onStoryPaused pauses it.
                requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!
                    .repeatCount = LottieDrawable.INFINITE
                requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!
                    .playAnimation()
            } else if (imgRes != null) {
                requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!
                    .setImageResource(imgRes)
            }

            requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_title)!!
                .text = getString(story.titleRes)

            // -1 marks a story without a description
            if (story.descriptionRes == -1) {
                requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!
                    .visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!
                    .text = getString(story.descriptionRes)
                requireView().findViewById<AppCompatTextView>(R.id.fragment_stories_page_description)!!
                    .visibility = View.VISIBLE
            }

            // Tracked after the content is bound, and only for the current page, like the open
            // event above.
            if (isCurrentPage()) {
                presenter.trackStoryViewed()
            }

            // The timer starts on every StoryData render, whether or not this page is current.
            presenter.startTimer()
        }
    }

    override fun showPage(page: Int) {

        requireView().findViewById<ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
            .num = page
    }

    override fun setProgress(progress: Float) {

        // The value is passed on as given; this fragment neither checks nor clamps its range.
        requireView().findViewById<ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)!!
            .selectedPositionProgress = progress
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the status bar colour is set again each time the fragment comes
        // back into view.
        updateStatusBar(R.color.colorBackgroundWindow, enabled = true)
    }

    /*  Lifecycle funcs  */

    override fun onStoryPaused() {
        super.onStoryPaused()
        // Keeps the looping animation from running while the story is paused; onStoryResumed
        // continues it from the same frame.
        requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!.pauseAnimation()
    }

    override fun onStoryResumed() {
        super.onStoryResumed()
        requireView().findViewById<LottieAnimationView>(R.id.fragment_stories_page_iv)!!.resumeAnimation()
    }

    /** Moxy stuff block  */
    @ProvidePresenter
    fun createPresenter(): StoriesPresenter {
        // Gets the presenter from the application's component graph; the binder's providePresenter
        // calls this method.
        return fragmentToBaseApp(this).appComponent().presentersComponent().storiesPresenter()
    }

}
