/*
 * Drives the support chat inside MainActivity, against a chat server that start opens once for the
 * class. SupportApp.openChat opens the chat, and the tests act through its views: send fills the
 * input and taps send, and galleryPicker opens the attach menu and captures the picker intent.
 * Every check polls with idleUntil, both on the server's state (serverState("chat/state")) and on
 * the adapter's messages read by rows. Operator actions (replies, going offline, asking for a
 * rating) are POSTed to chat/operator, so the order is: app acts, server changes, app polls,
 * assert.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.SupportApp
import ru.obretec.mobile.ebs.support.SupportApp.chat
import ru.obretec.mobile.ebs.support.SupportApp.idleUntil
import ru.obretec.mobile.ebs.support.SupportApp.serverState
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.rt.omni_ui.core.OmniChat
import ru.rt.omni_ui.core.model.FileMessageData
import ru.rt.omni_ui.core.model.TextMessageData
import ru.rt.omni_ui.models.MessageDisplay
import java.io.File
import java.net.URL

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

    /**
     * Copies the adapter's messageList with toList, so a snapshot is not affected by later
     * updates. The !! fails the test if the chat is not shown.
     */
    private fun rows(activity: MainActivity): List<MessageDisplay> =
        ((chat(activity)!!.findViewById<RecyclerView>(R.id.chat_recyclerview)).adapter as ChatMessageAdapter).messageList.toList()

    /**
     * The safe cast skips rows that are not text, such as file rows. lastOrNull picks the newest
     * row with this exact text.
     */
    private fun row(activity: MainActivity, text: String) = rows(activity).lastOrNull { (it.data as? TextMessageData)?.text == text }

    /**
     * The text goes through the real input and send button, so the app's own send path runs.
     */
    private fun send(activity: MainActivity, text: String) {
        chat(activity)!!.findViewById<EditText>(R.id.message_edittext).setText(text)
        chat(activity)!!.findViewById<View>(R.id.send_imageview).performClick()
    }

    @Test
    fun chatSendsMessageAndShowsOperatorReply() {
        val activity = SupportApp.openChat()
        send(activity, "Не приходит код")
        // The server state must hold both a client-side message and this text. The text alone
        // could also match an operator reply.
        assertTrue("the server keeps the message", idleUntil {
            serverState("chat/state").contains("\"from\":\"client\"") && serverState("chat/state").contains("Не приходит код")
        })

        // The operator's reply is posted to the server. The app only sees it when it polls, so the
        // check below waits for it.
        SupportApp.http("POST", "chat/operator", mapOf("text" to "Здравствуйте! Проверим.", "agent_name" to "Анна"))
        val list = { chat(activity)!!.findViewById<View>(R.id.chat_recyclerview) }
        assertTrue("the operator's reply shows", idleUntil { "Здравствуйте! Проверим." in SupportApp.texts(list()) })
        val texts = rows(activity).mapNotNull { (it.data as? TextMessageData)?.text }
        // Exactly one row must carry the user's text, so the message cannot have been added a
        // second time when the app fetched the server's messages.
        assertTrue("the user's message stays, once: $texts", texts.count { it == "Не приходит код" } == 1)
    }

    /** Attach -> gallery -> the system picker's answer (a small picture in the cache dir) -> uploaded -> the file's row. */
    @Test
    fun chatSendsPickedPicture() {
        val (activity, picker) = galleryPicker()
        // The file content is arbitrary bytes. What matters is that the same bytes come back from
        // the server after the upload.
        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        val picture = File(activity.cacheDir, "receipt.png").apply { writeBytes(bytes) }
        // receiveResult finds the request code from the intent started for result, and delivers
        // the file's Uri to the activity as the picker's answer.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // Group 1 is the server-relative path. For example, files/12/receipt.png is fetched from
        // base + "chat/files/12/receipt.png".
        val url = Regex("\"media_url\":\"(files/\\d+/receipt\\.png)\"")
        assertTrue("the server keeps the file", idleUntil { url.containsMatchIn(serverState("chat/state")) })
        val path = url.find(serverState("chat/state"))!!.groupValues[1]
        assertArrayEquals(bytes, URL(SupportApp.base + "chat/" + path).readBytes())
        // The image row is matched by the path at the end of its mediaUrl, so it must point to the
        // file the server stored.
        assertTrue("the file's row", idleUntil {
            rows(activity).any { it.type == MessageDisplay.CLIENT_IMAGE && (it.data as FileMessageData).mediaUrl.endsWith(path) }
        })
    }

    /** Attach -> gallery -> the user backs out of the system picker: no error, the chat stays ready to send. */
    @Test
    fun cancelledPicturePickShowsNoError() {
        val (activity, picker) = galleryPicker()
        // A cancelled pick carries no data, so the intent is null.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        // The condition is never true, so this simply idles the full 500 ms, giving a delayed
        // error toast time to appear.
        idleUntil(500) { false }

        // showedToast looks at every toast shown, not only the latest one. The latest one is
        // printed only to explain a failure.
        assertFalse("no error toast: ${ShadowToast.getTextOfLatestToast()}",
            ShadowToast.showedToast(activity.getString(R.string.oc_error_got_picture)))
        assertTrue("attach and send stay enabled", chat(activity)!!.findViewById<View>(R.id.attach_imageview).isEnabled &&
            chat(activity)!!.findViewById<View>(R.id.send_imageview).isEnabled)
    }

    /** Sent while no operator is online (409): the row is marked failed and shows red; a tap once the operator is back sends it. */
    @Test
    fun failedMessageIsResentWhenOperatorIsBack() {
        val activity = SupportApp.openChat()
        val input = { chat(activity)!!.findViewById<View>(R.id.message_edittext) }
        val text = "Код так и не пришёл"
        // The finally block puts the operator back online even if an assertion fails, because the
        // server's state is shared with the other tests in the class.
        try {
            SupportApp.http("POST", "chat/operator", mapOf("online" to "false"))
            send(activity, text) // before the app's next poll learns the operator left
            // A failed send must both mark the row as a sending error and disable the input.
            assertTrue("the row is marked failed, input locked", idleUntil { row(activity, text)?.isSendingError == true && !input().isEnabled })
            assertTrue("the server refused it", text !in serverState("chat/state"))
            // Finds the view that shows the text, then walks up through its parents to the one
            // with id bubble_layout, whose background is the one that turns red.
            val bubble = { SupportApp.findByText(chat(activity)!!.findViewById(R.id.chat_recyclerview), text)
                ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.id == R.id.bubble_layout } } }
            assertTrue("the failed row shows red", idleUntil { (bubble()?.background as? GradientDrawable)?.color?.defaultColor == Color.RED })
        } finally {
            SupportApp.http("POST", "chat/operator", mapOf("online" to "true"))
        }
        // The input is enabled again only after the app's poll learns that the operator is online.
        assertTrue("input unlocked once the operator is online", idleUntil { input().isEnabled })
        // Tapping the failed row's text is what sends it again.
        SupportApp.clickText(activity, text)
        // The resend must reach the server and leave exactly one row for this text, marked sent
        // and without an error. A new row beside the failed one would fail the count.
        val sent = idleUntil { text in serverState("chat/state") && rows(activity).count { (it.data as? TextMessageData)?.text == text } == 1 &&
            row(activity, text)?.let { it.isSended && !it.isSendingError } == true }
        assertTrue("resent: one row, marked sent: ${rows(activity).map { Triple((it.data as? TextMessageData)?.text, it.isSendingError, it.isSended) }}", sent)
    }

    /** The operator asks for a rating: the dialog, a rating, the server keeps it; a reply then shows as unread on the FAQ. */
    @Test
    fun operatorAsksRatingAndFaqShowsUnread() {
        val activity = SupportApp.openChat()
        SupportApp.http("POST", "chat/operator", mapOf("csi" to "true"))
        // The rating dialog lives in OmniChatFragment2's child fragment manager. The lambda
        // returns null once the dialog is removed from it.
        val dialog = { SupportApp.shown<OmniChatFragment2>(activity)?.childFragmentManager?.fragments?.filterIsInstance<CsiDialogFragment>()?.firstOrNull() }
        assertTrue("the rating dialog", idleUntil { dialog()?.dialog?.isShowing == true })
        dialog()!!.requireView().findViewById<RatingBar>(R.id.oc_csi_rating_bar).rating = 4f
        dialog()!!.requireView().findViewById<View>(R.id.oc_csi_send_button).performClick()
        // The pattern fixes the key order and the absence of spaces in the server's JSON, and
        // allows any name for this client_id with a rating of 4.
        val rated = Regex("\"client_id\":\"${OmniChat.getInstance().clientId}\",\"name\":\"[^\"]*\",\"csi_rating\":4")
        assertTrue("the server keeps the rating", idleUntil { rated.containsMatchIn(serverState("chat/state")) })
        assertTrue("the dialog closes", idleUntil { dialog() == null })

        SupportApp.http("POST", "chat/operator", mapOf("text" to "Спасибо за оценку!"))
        assertTrue("the reply shows", idleUntil { row(activity, "Спасибо за оценку!") != null })
        activity.onBackPressed()
        val faqChat = { SupportApp.shown<ru.obretec.mobile.ebs.ui.about.faq.FaqFragment>(activity)?.view?.findViewById<android.widget.ImageView>(R.id.vFragFaqOmniChatButton) }
        assertTrue("the FAQ's chat button shows unread messages", idleUntil {
            // Compares the resource id the button's drawable was created from, not the drawn
            // pixels.
            faqChat()?.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.v2_vd_ic_chat_unread_message
        })
    }

    /** The chat's attach button -> gallery: the system picker the chat starts, as the user asked for it. */
    private fun galleryPicker(): Pair<MainActivity, ShadowActivity.IntentForResult> {
        val activity = SupportApp.openChat()
        // Storage permissions are granted on the application before the attach tap, so the
        // permission checks pass under Robolectric.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        chat(activity)!!.findViewById<View>(R.id.attach_imageview).performClick()
        SupportApp.clickText(activity, activity.getString(R.string.omni_chat_gallery))
        // Takes the intent the chat started for a result. Tests pass it back to receiveResult,
        // which finds the matching request code from it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker?.intent?.action)
        return activity to picker
    }
}
