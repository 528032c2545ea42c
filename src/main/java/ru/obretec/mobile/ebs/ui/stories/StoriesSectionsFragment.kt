/*
 * Hosts a swipeable pager of stories sections, one page per section, and routes touch gestures
 * from the custom pager to whichever page is current. On content ready it builds the pager and
 * adapter. It then reads the screen data to either select one local section or load all sections
 * through the presenter, which answers with setItems and the loading and error callbacks. Pages
 * report tap and close through StoriesSectionsActions, which move the pager forward or back and
 * fall back to the presenter or the page at either end.
 */
package ru.obretec.mobile.ebs.ui.stories

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.fragment_stories_container.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.dto.StoriesSectionsDto
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsActions
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsPresenter
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsView
import ru.obretec.mobile.ebs.ui.widget.CustomViewPager
import ru.obretec.mobile.ebs.ui.widget.Direction
import ru.obretec.mobile.ebs.base.BaseFragment

class StoriesSectionsFragment : BaseFragment(),
    StoriesSectionsView, StoriesSectionsActions {

    override val layoutId = R.layout.fragment_stories_container

    override val screenName = "story"

    @InjectPresenter
    lateinit var presenter: StoriesSectionsPresenter

    @ProvidePresenter
    fun providePresenter(): StoriesSectionsPresenter =
        fragmentToBaseApp().appComponent().storiesComponent().storiesSectionsPresenter()

    private lateinit var adapter: StoriesSectionsAdapter

    /**
     * Copied from the screen data in onContentReady and handed to every page the adapter creates
     * after setItems.
     */
    private var singleSection: Boolean = false

    private fun setupPager() {
        adapter = StoriesSectionsAdapter(childFragmentManager)
        fragment_stories_container_view_pager.adapter = adapter
        fragment_stories_container_view_pager.setSaveFromParentEnabled(true)
        fragment_stories_container_view_pager.attachPagerListeners()
    }

    /**
     * Every listener acts through currentFragment, so a gesture does nothing while the adapter has
     * no page at the current index. A press pauses the current page until release, and side taps
     * go to that page's left and right handlers.
     */
    private fun CustomViewPager.attachPagerListeners() {
        addOnPageChangeListener(pageChangeListener)

        setOnSwipeListener(object : CustomViewPager.OnSwipeListener {
            // After a completed swipe, the page being left is told first, then
            // presenter.onBackPressed is called for either direction.
            override fun onNextSwipe() {
                currentFragment?.onNextSwiped()
                presenter.onBackPressed()
            }

            override fun onPreviousSwipe() {
                currentFragment?.onPreviousSwiped()
                presenter.onBackPressed()
            }

            override fun onSwipeCancel() {
                currentFragment?.onSwipeCancelled()
            }
        })

        setOnPressListener(object : CustomViewPager.OnPressListener {
            override fun onPress() {
                currentFragment?.onStoryPaused()
            }

            override fun onRelease() {
                currentFragment?.onStoryResumed()
            }
        })

        setOnViewSideClickListener(object : CustomViewPager.OnViewSideClickListener {
            override fun onLeftSideClick() {
                currentFragment?.onLeftSideClick()
            }

            override fun onRightSideClick() {
                currentFragment?.onRightSideClick()
            }
        })
    }

    override val hasSystemPadding = false

    override fun onContentReady(savedInstanceState: Bundle?) {
        setupPager()
        // Screen data must be present; the !! throws otherwise.
        val data = getScreenData<StoriesSectionsDto>(arguments)!!
        singleSection = data.showSingleLocalSection
        if (data.showSingleLocalSection) {
            presenter.selectSection(data.storiesSectionId)
        } else {
            presenter.loadStories(data.storiesSectionId)
        }
    }

    override fun setItems(items: List<StoriesSection>, selectedItem: Int) {
        adapter.setSections(items, singleSection)
        // The adapter is updated first, so the pager checks selectedItem against the new page
        // count.
        fragment_stories_container_view_pager.setCurrentItem(selectedItem)
    }

    override fun setLoading(loading: Boolean) {
        fragment_stories_container_pb.visibility =
            if (loading) View.VISIBLE else View.GONE
        fragment_stories_container_view_pager.visibility =
            if (loading) View.GONE else View.VISIBLE
    }

    override fun onErrorShown() {
        fragment_stories_container_pb.visibility = View.GONE
        fragment_stories_container_view_pager.visibility = View.GONE
    }

    /**
     * Example: on page 2, closing moves to page 1. On page 0 there is no earlier page, so the
     * current page's onBackRequested is used, and the !! throws if that page is not instantiated.
     */
    override fun onClose() {
        if (fragment_stories_container_view_pager.currentItem - 1 >= 0) {
            fragment_stories_container_view_pager
                .setCurrentItem(fragment_stories_container_view_pager.currentItem - 1)
        } else {
            currentFragment!!.onBackRequested()
        }
    }

    /**
     * Example: with 3 sections, a tap on page 2 (the last) calls presenter.onBackPressed, while on
     * page 0 or 1 it moves one page on.
     */
    override fun onRetry() {
        if (fragment_stories_container_view_pager.currentItem ==
            fragment_stories_container_view_pager.adapter!!.count - 1) {
            presenter.onBackPressed()
        } else {
            fragment_stories_container_view_pager
                .setCurrentItem(fragment_stories_container_view_pager.currentItem + 1)
        }
    }

    /**
     * Looked up on each read from the pager's current index, so it is null when that page has no
     * live fragment.
     */
    val currentFragment: BaseStoriesFragment<*>?
        get() = fragment_stories_container_view_pager.currentItem
            .let(adapter::getFragmentAt)

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {

            // The swipe direction stored by the pager picks the neighbour just left. LEFT tells
            // the page at position - 1 and RIGHT the page at position + 1, and getFragmentAt gives
            // null past either end.
            when (fragment_stories_container_view_pager.lastSwipeDirection) {
                Direction.LEFT -> adapter.getFragmentAt(position - 1)?.onPreviousSwiped()
                Direction.RIGHT -> adapter.getFragmentAt(position + 1)?.onNextSwiped()
                else -> Unit
            }

            // The newly shown page then receives the same direction.
            currentFragment?.onSectionSelected(
                fragment_stories_container_view_pager.lastSwipeDirection)
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

        override fun onPageScrollStateChanged(state: Int) = Unit
    }

    /**
     * Detaches the touch, page-change and swipe listeners so the pager stops calling into this
     * fragment once its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        with(fragment_stories_container_view_pager) {
            setOnTouchListener(null)
            removeOnPageChangeListener(pageChangeListener)
            setOnSwipeListener(null)
            clearOnPageChangeListeners()
        }
    }

    override val trackScreenOnResume = true

    override fun onStart() {
        super.onStart()
        showMainMenu()
        setStatusBarColor(R.color.colorBackgroundWindow)
    }
}
