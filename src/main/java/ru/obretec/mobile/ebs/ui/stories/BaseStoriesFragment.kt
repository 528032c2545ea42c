/*
 * Base for one stories page inside StoriesSectionsFragment's pager: it loads a section's stories
 * from its arguments and turns pager gestures and lifecycle events into calls on the presenter a
 * subclass supplies. Tap and close events go up to the parent fragment, which must implement
 * StoriesSectionsActions or the cast throws. Playback pauses and resumes with the fragment's own
 * onPause and onResume, so a page stops whenever it leaves the foreground.
 */
package ru.obretec.mobile.ebs.ui.stories

import android.os.Bundle
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsActions
import ru.obretec.mobile.ebs.presentation.stories.StoryViewerView
import ru.obretec.mobile.ebs.ui.widget.Direction
import ru.obretec.mobile.ebs.base.BaseFragment

abstract class BaseStoriesFragment<T : Story> : BaseFragment(), StoryViewerView {

    abstract val presenter: StoriesPresenter

    override fun onContentReady(savedInstanceState: Bundle?) {
        // Arguments must be set or the !! throws; an absent key reads as 0 or false.
        arguments!!.run {
            presenter.loadStories(
                getInt("key_stories_section_id"),
                getBoolean("key_stories_show_single_local_section")
            )
        }
        initToolbar(null, "")
    }

    override val trackScreenOnResume = false

    override fun onStoryTap() {
        (parentFragment as StoriesSectionsActions).onRetry()
    }

    override fun onStoryClose() {
        (parentFragment as StoriesSectionsActions).onClose()
    }

    /**
     * True only when the parent is a StoriesSectionsFragment whose pager currently shows this same
     * instance, false for any other parent.
     */
    fun isCurrentPage(): Boolean =
        (parentFragment as? StoriesSectionsFragment)?.currentFragment == this

    open fun onLeftSideClick() {
        presenter.showPreviousStory()
    }

    open fun onRightSideClick() {
        presenter.onNextTheme()
    }

    open fun onSwipeCancelled() {
        presenter.showNextStory()
    }

    fun onNextSwiped() {
        presenter.trackPreviousStory()
    }

    fun onPreviousSwiped() {
        presenter.trackNextStory()
    }

    open fun onStoryPaused() {
        presenter.pause()
    }

    open fun onStoryResumed() {
        presenter.resume()
    }

    open fun onSectionSelected(swipeDirection: Direction) {
        presenter.onSwipe(swipeDirection)
    }

    open fun onBackRequested() {
        presenter.restart()
    }

    /**
     * onStoryPaused and onStoryResumed are open, so an override changes both the press gesture
     * handling and this lifecycle handling.
     */
    override fun onPause() {
        super.onPause()
        onStoryPaused()
    }

    override fun onResume() {
        super.onResume()
        onStoryResumed()
    }

    override fun refresh() {
        // do nothing
    }

    override val trackingEnabled = false

    override fun onStart() {
        super.onStart()
        showMainMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
