package ru.obretec.mobile.ebs.ui.help

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.SupportApp
import ru.obretec.mobile.ebs.ui.about.faq.FaqFragment
import ru.obretec.mobile.ebs.ui.main.MainActivity

/**
 * A user registered in the biometric system unlocks the app, taps the bottom menu's help tab and gets the topics for
 * that status; each topic opens what the code says (story sections, demo verification, FAQ; the partners map needs
 * Play services, which the host lacks).
 */
@RunWith(RobolectricTestRunner::class)
class HelpTopicsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = SupportApp.startServer()
        @AfterClass @JvmStatic fun stop() = SupportApp.stopServer()
    }

    @Test
    fun helpTabShowsTopicsThatOpenTheirScreens() {
        val activity = SupportApp.openHelp()
        assertTrue("help screen", SupportApp.idleUntil { list(activity)?.adapter?.itemCount == 5 })

        val titles = (0 until 5).map { SupportApp.texts(row(activity, it)).joinToString(" ") }
        assertEquals(listOf(R.string.about_why_button_text, R.string.about_how_to_use_button_text,
            R.string.where_update_biometrics_menu, R.string.demo_menu, R.string.about_faq_button_text).map { activity.getString(it) }, titles)

        openTopic(activity, 0, "StoriesSectionsFragment")
        openTopic(activity, 1, "StoriesSectionsFragment")
        // Topic 2 opens the partners map (RegistrationMapFragment), whose Google map needs Play services: not here.
        openTopic(activity, 4, FaqFragment::class.java.simpleName)
        row(activity, 3).performClick()
        SupportApp.idleUntil(2_000) { false }
        assertNotNull("the demo verification starts", shadowOf(activity).nextStartedActivity)
    }

    private fun list(activity: MainActivity): RecyclerView? =
        SupportApp.shown<HelpBaseFragment>(activity)?.view?.findViewById(R.id.fragment_help_recycler_view)

    private fun row(activity: MainActivity, position: Int): View {
        list(activity)!!.scrollToPosition(position)
        SupportApp.idleUntil { list(activity)?.findViewHolderForAdapterPosition(position) != null }
        return list(activity)!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openTopic(activity: MainActivity, position: Int, screen: String) {
        row(activity, position).performClick()
        val top = { activity.supportFragmentManager.findFragmentById(R.id.vContainerLayout) }
        assertTrue("topic $position opens $screen; shown: ${top()}", SupportApp.idleUntil { top()?.javaClass?.simpleName == screen && top()!!.isVisible })
        activity.onBackPressed()
        assertTrue("back to help", SupportApp.idleUntil { top() is HelpBaseFragment && top()!!.isVisible })
    }
}
