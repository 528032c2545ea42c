/*
 * Builds its expectations from the server's own FAQ response instead of fixed strings: regexes
 * pull the category titles, the question titles and the first answer from the served JSON, and the
 * on-screen list is checked against them. The list is looked up anew through a lambda at every
 * check, so each check reads the view attached at that moment. The test waits for the rows, checks
 * that every category is shown and that the questions keep the server's order, then clicks the
 * first question's row and waits for its answer.
 */
package ru.obretec.mobile.ebs.ui.about.faq

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.SupportApp

/**
 * The FAQ opened from the help tab shows the categories and questions the stand-in server gives for
 * rest/faq.list?type=mobile; a question expands to its answer.
 */
@RunWith(RobolectricTestRunner::class)
class FaqTest {
    /**
     * The server is started once before any test of the class and stopped after all of them.
     */
    companion object {
        @BeforeClass @JvmStatic fun start() = SupportApp.startServer()
        @AfterClass @JvmStatic fun stop() = SupportApp.stopServer()
    }

    @Test
    fun faqShowsTheServersCategoriesAndExpandsAnswers() {
        val served = SupportApp.serverState("mob/rest/faq.list?type=mobile")
        val titles = Regex("\"title\"\\s*:\\s*\"([^\"]+)\"").findAll(served).map { it.groupValues[1] }.toList()
        val questions = Regex("\"parent_title\"\\s*:\\s*\"([^\"]+)\"").findAll(served).map { it.groupValues[1] }.toList()
        // Only the first answer is checked, and `!!` fails the test at once if the response holds
        // no child_title.
        val answer = Regex("\"child_title\"\\s*:\\s*\"([^\"]+)\"").find(served)!!.groupValues[1]

        val activity = SupportApp.openFaq()
        val list = { SupportApp.shown<FaqFragment>(activity)!!.requireView().findViewById<RecyclerView>(R.id.vFragFaqRecyclerView) }
        // Waits until the list is shown and holds every served title; the failure message lists
        // the rows that were on screen.
        assertTrue("FAQ rows: ${SupportApp.texts(list())}", SupportApp.idleUntil { list().isShown && SupportApp.texts(list()).containsAll(titles) })
        val shown = SupportApp.texts(list())
        assertTrue("categories $titles in $shown", shown.containsAll(titles))
        // The topmost displayed text that is a question must be the first question in the served
        // order.
        assertEquals("the first question", questions.first(), shown.first { it in questions })

        val question = SupportApp.findByText(list(), questions.first())!!
        // Climbs from the matched text view through its parents to the view whose parent is the
        // RecyclerView, so the click goes to the whole row item rather than the inner text.
        val row = generateSequence(question) { it.parent as? View }.first { it.parent === list() }
        val answerView = { SupportApp.findByText(list(), answer) }
        // The answer must not be findable before the click, which shows that the question starts
        // collapsed.
        assertEquals("collapsed first", null, answerView())
        row.performClick()
        assertTrue("the answer shows", SupportApp.idleUntil(5_000) { answerView() != null })
    }
}
