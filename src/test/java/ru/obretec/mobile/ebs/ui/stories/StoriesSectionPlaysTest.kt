package ru.obretec.mobile.ebs.ui.stories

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
import ru.obretec.mobile.ebs.ui.widget.StoriesPageIndicator

/**
 * On the main screen the user taps the stand-in server's first story section: the stories screen opens on that
 * section's first page (rest/stories.pages.list, in its sort order) and plays it (the page indicator fills).
 */
@RunWith(RobolectricTestRunner::class)
class StoriesSectionPlaysTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    @Test
    fun remoteSectionOpensAndPlays() {
        val activity = PastPinApp.launchPastPin()
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val list = main.requireView().findViewById<RecyclerView>(R.id.fragment_main_stories_rv)
        val adapter = list.adapter as StoriesAdapter
        assertTrue("sections loaded", PastPinApp.await(activity) {
            adapter.currentList.any { (it as? StoriesSection)?.title == "What is biometrics" }
        })
        val position = adapter.currentList.indexOfFirst { (it as? StoriesSection)?.title == "What is biometrics" }
        list.scrollToPosition(position)
        PastPinApp.idle(200)
        assertTrue("section tapped", list.findViewHolderForAdapterPosition(position)!!.itemView.performClick())

        val stories = PastPinApp.awaitFragment(activity, StoriesSectionsFragment::class.java)
        var page: BaseStoriesFragment<*>? = null
        assertTrue("a story page is shown", PastPinApp.await(activity) {
            page = stories.currentFragment
            page?.view?.findViewById<TextView>(R.id.fragment_stories_page_title)?.text?.isNotEmpty() == true
        })
        assertTrue("remote page: $page", page is RemoteStoriesFragment)
        val view = page!!.requireView()
        assertEquals("Your face is your key", view.findViewById<TextView>(R.id.fragment_stories_page_title).text.toString())
        val indicator = view.findViewById<StoriesPageIndicator>(R.id.fragment_stories_page_page_indicator)
        assertTrue("the page plays", PastPinApp.await(activity, 10) { indicator.selectedPositionProgress > 0.05f })
    }
}
