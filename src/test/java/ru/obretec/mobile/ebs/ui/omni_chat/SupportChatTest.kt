package ru.obretec.mobile.ebs.ui.omni_chat

import android.view.View
import android.widget.EditText
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.SupportApp

/**
 * The support chat opened from the FAQ's chat button signs in on the stand-in chat server, sends the user's
 * message there, and shows the operator's reply (posted to the server's operator endpoint).
 */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = SupportApp.startServer()
        @AfterClass @JvmStatic fun stop() = SupportApp.stopServer()
    }

    @Test
    fun chatSendsMessageAndShowsOperatorReply() {
        val activity = SupportApp.openFaq()
        activity.findViewById<View>(R.id.vFragFaqOmniChatButton).performClick()
        val chat = { SupportApp.shown<OmniChatFragment2>(activity)?.view }
        assertTrue("the chat signs in on the chat server (send enabled)", SupportApp.idleUntil {
            SupportApp.serverState("chat/state").contains("\"client_id\"") &&
                chat()?.findViewById<View>(R.id.send_imageview)?.let { it.isShown && it.isEnabled } == true
        })

        chat()!!.findViewById<EditText>(R.id.message_edittext).setText("Не приходит код")
        chat()!!.findViewById<View>(R.id.send_imageview).performClick()
        assertTrue("the server keeps the message", SupportApp.idleUntil {
            SupportApp.serverState("chat/state").contains("\"from\":\"client\"") &&
                SupportApp.serverState("chat/state").contains("Не приходит код")
        })

        SupportApp.http("POST", "chat/operator", mapOf("text" to "Здравствуйте! Проверим.", "agent_name" to "Анна"))
        val list = { chat()!!.findViewById<View>(R.id.chat_recyclerview) }
        assertTrue("the operator's reply shows", SupportApp.idleUntil { "Здравствуйте! Проверим." in SupportApp.texts(list()) })
        val rows = (list() as androidx.recyclerview.widget.RecyclerView).adapter as ChatMessageAdapter
        val texts = (0 until rows.itemCount).mapNotNull { (rows.getItem(it)?.data as? ru.rt.omni_ui.core.model.TextMessageData)?.text }
        assertTrue("the user's message stays: $texts", "Не приходит код" in texts)
    }
}
