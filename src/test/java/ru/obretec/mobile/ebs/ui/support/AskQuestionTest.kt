/*
 * Robolectric test of the support contact form, run against the SupportApp server that is started
 * before and stopped after the class. It sets the operator state with a POST to chat/operator,
 * opens the FAQ and reaches the form through the chat button and the ask-question text. The fields
 * are read through lambdas that look up the current ContactSupportFragment each time. Results are
 * checked both on screen and in the text the server returns for stub/state.
 */
package ru.obretec.mobile.ebs.ui.support

import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.SupportApp
import ru.obretec.mobile.ebs.ui.widget.InputLayout

/**
 * With no operator online, the chat (from the FAQ) offers to ask a question; the form comes prefilled with the
 * registered user's name and e-mail, refuses an empty name, and sends the question to rs/request/tech, where the
 * server keeps it; the "sent" screen follows.
 */
@RunWith(RobolectricTestRunner::class)
class AskQuestionTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = SupportApp.startServer()
        @AfterClass @JvmStatic fun stop() = SupportApp.stopServer()
    }

    @Test
    fun questionIsValidatedSentAndKept() {
        SupportApp.http("POST", "chat/operator", mapOf("online" to "false"))
        val activity = SupportApp.openFaq()
        activity.findViewById<View>(R.id.vFragFaqOmniChatButton).performClick()
        SupportApp.clickText(activity, activity.getString(R.string.faq_ask_question_button_text))

        // form() is null until the fragment is shown. name, email and message use !!, so they are
        // called only after a check on form(), as the && in the wait below does.
        val form = { SupportApp.shown<ContactSupportFragment>(activity)?.view }
        val name = { form()!!.findViewById<InputLayout>(R.id.vSupportContactNameInput) }
        val email = { form()!!.findViewById<InputLayout>(R.id.vSupportContactEmailInput) }
        val message = { form()!!.findViewById<InputLayout>(R.id.vSupportContactMessageInput) }
        assertTrue("the form, prefilled with the user's e-mail", SupportApp.idleUntil { form() != null && email().text == "ivan@mail.example" })
        assertTrue("and name", name().text.contains("Иван"))

        name().setText("")
        message().setText("Не приходит код подтверждения")
        form()!!.findViewById<View>(R.id.vSupportContactSendBtn).performClick()
        // The condition never becomes true, so this idles for the whole period. That gives any
        // request from the refused send time to show up before the server state is checked.
        SupportApp.idleUntil(1_000) { false }
        assertNotNull("an empty name is refused", name().errorText)
        // The count of "note" keys in the server's state text is zero when no question has been
        // stored.
        assertEquals("nothing sent", 0, Regex("\"note\"").findAll(SupportApp.serverState("stub/state")).count())

        name().setText("Иван Иванов")
        form()!!.findViewById<View>(R.id.vSupportContactSendBtn).performClick()
        assertTrue("the server keeps the question", SupportApp.idleUntil {
            SupportApp.serverState("stub/state").contains("\"note\":\"Не приходит код подтверждения\"")
        })
        val kept = SupportApp.serverState("stub/state")
        assertTrue("with name and e-mail: $kept", kept.contains("\"name\":\"Иван Иванов\"") && kept.contains("\"email\":\"ivan@mail.example\""))
        val sent = activity.getString(R.string.send_message_your_message_sended_title_text)
        assertTrue("the \"sent\" screen", SupportApp.idleUntil { SupportApp.roots(activity).any { SupportApp.findByText(it, sent) != null } })
    }
}
