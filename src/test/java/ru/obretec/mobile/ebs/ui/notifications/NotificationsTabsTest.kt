/*
 * Walks from the main screen's bell into the notifications screen, using a server and user that
 * PastPinApp provides. The test first waits for the History page to list the registration, then
 * selects the second tab to reach the Messages page, and taps the first message row to reach its
 * details. Each step waits with awaitFragment or await, because pages and lists fill
 * asynchronously after each tap.
 */
package ru.obretec.mobile.ebs.ui.notifications

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.notifications.adapter.MessageViewHolder

/**
 * From the main screen's bell: the History tab lists the user's registration from the stand-in server
 * (rs/person/history), the Messages tab lists the messages, and a tapped message opens its details.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTabsTest {
    /**
     * The server starts once for the class and is stopped after its last test, through static
     * companion functions.
     */
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    @Test
    fun historyAndMessagesShowAndAMessageOpens() {
        val activity = PastPinApp.launchPastPin()
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java)
        val bell = main.requireView().findViewById<View>(R.id.fragment_main_iv_notifications)
        // The bell must be both enabled and shown before the click. performClick on a disabled
        // view does not fire its listener.
        assertTrue("bell enabled", PastPinApp.await(activity) { bell.isEnabled && bell.isShown })
        bell.performClick()

        val screen = PastPinApp.awaitFragment(activity, NotificationsFragment::class.java)
        // The History page is a separate fragment inside NotificationsFragment, and it is the one
        // shown first.
        val history = PastPinApp.awaitFragment(activity, NotificationHistoryFragment::class.java)
        val registered = activity.getString(R.string.notifications_history_registration_successful)
        // The registration entry is matched by the whole text of a TextView inside the history
        // list, compared with the app's own string.
        assertTrue("history shows the registration", PastPinApp.await(activity) {
            texts(history.requireView().findViewById(R.id.fragment_notification_page_rv)).contains(registered)
        })

        // Tab index 1 is selected, which the next line expects to bring up
        // NotificationMessagesFragment.
        screen.requireView().findViewById<TabLayout>(R.id.fragment_notification_tab_layout).getTabAt(1)!!.select()
        val messages = PastPinApp.awaitFragment(activity, NotificationMessagesFragment::class.java)
        val list = messages.requireView().findViewById<RecyclerView>(R.id.fragment_notification_page_rv)
        var row: MessageViewHolder? = null
        // Only attached child views are searched, so row is the first MessageViewHolder on screen.
        // It stays null until the list has bound at least one message.
        assertTrue("messages listed", PastPinApp.await(activity) {
            row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<MessageViewHolder>().firstOrNull()
            row != null
        })
        // The row's text is read before the click, so it can be compared with the title of the
        // details screen.
        val text = row!!.itemView.findViewById<TextView>(R.id.item_notification_info_tv).text.toString()
        row!!.itemView.performClick()

        val details = PastPinApp.awaitFragment(activity, NotificationDetailsFragment::class.java)
        // The title fills after the fragment appears, so the test waits for it to be non-empty
        // before comparing it with the tapped row's text.
        assertTrue("details shown", PastPinApp.await(activity) {
            details.requireView().findViewById<TextView>(R.id.fragment_notification_details_title_tv).text.isNotEmpty()
        })
        assertEquals(text, details.requireView().findViewById<TextView>(R.id.fragment_notification_details_title_tv).text.toString())
    }

    /**
     * Collects every TextView's text under the view depth-first, and ignores views that are not
     * text.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
