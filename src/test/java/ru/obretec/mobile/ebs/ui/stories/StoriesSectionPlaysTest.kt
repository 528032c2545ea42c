/*
 * Robolectric tests that reach a stories page from the main screen and then check how it plays and
 * how it reacts to touches. All three go through openBiometricsSection, which launches the app,
 * waits for the stories list to hold the section, taps it and waits until the stories fragment's
 * current page shows a title. Each test then reads that page's title view and either polls the
 * page indicator or feeds synthetic events to the pager through touch. The PastPinApp server is
 * started once before the class and stopped after it, so every test runs against the same server.
 */
package ru.obretec.mobile.ebs.ui.stories

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.main.items.StoriesAdapter
import ru.obretec.mobile.ebs.ui.widget.CustomViewPager
import ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator

/**
 * On the main screen the user taps the stand-in server's first story section: the stories screen opens on that
 * section's first page (rest/stories.pages.list, in its sort order) and plays it (the page indicator fills). A drag
 * too short to change the section, or a tap on the page's right side, shows the section's next page.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesSectionPlaysTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    @Test
    fun remoteSectionOpensAndPlays() {
        val (_, page) = openBiometricsSection()
        val activity = page.requireActivity()
        val view = page.requireView()
        assertEquals("Your face is your key", view.findViewById<TextView>(R.id.fragment_stories_page_title).text.toString())
        val indicator = view.findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)
        // This polls the indicator's progress on the current page; nothing in this test touches
        // the screen, so passing 0.05 means playback alone has moved it.
        assertTrue("the page plays", PastPinApp.await(activity, 10) { indicator.selectedPositionProgress > 0.05f })
    }

    @Test
    fun shortDragShowsTheSectionsNextStory() {
        val (stories, page) = openBiometricsSection()
        val title = page.requireView().findViewById<TextView>(R.id.fragment_stories_page_title)
        assertEquals("Your face is your key", title.text.toString())

        val pager = stories.requireView().findViewById<CustomViewPager>(R.id.fragment_stories_container_view_pager)
        val section = pager.currentItem
        // The drag starts at the pager's middle and moves left by an eighth of its width, with
        // events 300 ms apart. On a pager 1080 px wide that is down at 540, then move and up at
        // 405, a 135 px drag. The test expects that drag to change the page while
        // pager.currentItem stays the same.
        val x = pager.width / 2f
        touch(pager, "drag", 300L, MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - pager.width / 8f,
            MotionEvent.ACTION_UP to x - pager.width / 8f)
        // Unlike the tap test, the result is read once after this fixed idle, with no polling.
        PastPinApp.idle(500)

        assertTrue("the stories stay open", stories.isVisible)
        assertEquals("the same section", section, pager.currentItem)
        assertEquals("It is safe", title.text.toString())
    }

    @Test
    fun tapOnTheRightSideShowsTheNextStory() {
        val (stories, page) = openBiometricsSection()
        val title = page.requireView().findViewById<TextView>(R.id.fragment_stories_page_title)
        assertEquals("Your face is your key", title.text.toString())

        val pager = stories.requireView().findViewById<CustomViewPager>(R.id.fragment_stories_container_view_pager)
        // Three quarters of the width lies on the right half, for example 810 on a 1080 px pager.
        // The up follows the down after 50 ms.
        val x = pager.width * 3 / 4f
        touch(pager, "tap", 50L, MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_UP to x)

        assertTrue("the next story is shown", PastPinApp.await(page.requireActivity(), 10) { title.text.toString() == "It is safe" })
        assertTrue("the stories stay open", stories.isVisible)
    }

    /** Sends the (action, x) events at the pager's mid-height, [step] ms apart; the pager must take each of the [what]. */
    private fun touch(pager: CustomViewPager, what: String, step: Long, vararg events: Pair<Int, Float>) {
        // All events share t as their down time and get event times t, t + step, t + 2·step. Each
        // dispatchTouchEvent must return true, or the test fails and names the gesture.
        val t = SystemClock.uptimeMillis()
        events.forEachIndexed { i, (action, x) ->
            assertTrue("the pager takes the $what", pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * i, action, x, pager.height / 2f, 0)))
        }
    }

    /** On the main screen taps the section "What is biometrics"; returns the stories screen and its shown page. */
    private fun openBiometricsSection(): Pair<StoriesSectionsFragment, BaseStoriesFragment<*>> {
        val activity = PastPinApp.launchPastPin()
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val list = main.requireView().findViewById<RecyclerView>(R.id.fragment_main_stories_rv)
        val adapter = list.adapter as StoriesAdapter
        assertTrue("sections loaded", PastPinApp.await(activity) {
            adapter.currentList.any { (it as? StoriesSection)?.title == "What is biometrics" }
        })
        // await gives only a boolean, so the position is looked up again in the same list.
        val position = adapter.currentList.indexOfFirst { (it as? StoriesSection)?.title == "What is biometrics" }
        // findViewHolderForAdapterPosition gives null for an item that has no laid-out view. The
        // list is therefore scrolled to the item and left to idle first, or the !! below would
        // throw.
        list.scrollToPosition(position)
        PastPinApp.idle(200)
        assertTrue("section tapped", list.findViewHolderForAdapterPosition(position)!!.itemView.performClick())

        val stories = PastPinApp.awaitFragment(activity, StoriesSectionsFragment::class.java)
        var page: BaseStoriesFragment<*>? = null
        // currentFragment is read again on each poll and kept in page, because the shown page may
        // not exist yet, or may change, until its title view has text.
        assertTrue("a story page is shown", PastPinApp.await(activity) {
            page = stories.currentFragment
            page?.view?.findViewById<TextView>(R.id.fragment_stories_page_title)?.text?.isNotEmpty() == true
        })
        // Only a RemoteStoriesFragment passes; the message prints whichever page was found
        // instead.
        assertTrue("remote page: $page", page is RemoteStoriesFragment)
        return stories to page!!
    }
}
