/*
 * Tests the could-not-register report opened from Office Tverskaya's card by a registered user.
 * filledReportForm registers the user, opens the form, waits for the server prefill, accepts the
 * date and time pickers and ticks one problem. One test sends the form and then reads the server's
 * stub/state until a request naming the office is kept. The other retypes the name and e-mail with
 * bad values and checks that each input shows its own error after sending.
 */
package ru.obretec.mobile.ebs.ui.partners

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.idleUntil
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.shown
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.widget.InputLayout

/** The office card's "report": the could-not-register form, sent to rs/request/tech and kept by the server. */
@RunWith(RobolectricTestRunner::class)
class UserNotRegisteredReportTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = PartnersApp.startServer()
    }

    @Test
    fun reportFromOfficeCardIsKeptByServer() {
        val (activity, form) = filledReportForm()
        // The phone comes from the user's info on the server and should match the form in which
        // registerUser gave it.
        assertEquals("+7 999 123-45-67", form.findViewById<InputLayout>(R.id.fragment_user_not_registered_phone_number_input).text)
        form.findViewById<View>(R.id.fragment_user_not_registered_button).performClick()

        // The request reaches the server through the app's background work, so stub/state is
        // polled until the office's name shows up. On a timeout, every text on screen is printed,
        // so an error the form showed is visible.
        idleUntil("the request kept by the server", detail = { PartnersApp.texts(activity.window.decorView).toString() }) { PartnersApp.serverState().contains("Office Tverskaya") }
        // Takes the last kept request whose note names the office, so requests kept earlier by the
        // same server do not match.
        val kept = com.google.gson.JsonParser.parseString(PartnersApp.serverState()).asJsonObject["tech_requests"].asJsonArray
            .map { it.asJsonObject }.last { it["note"].asString.contains("Office Tverskaya") }
        assertEquals("Иванов Иван Иванович", kept["name"].asString)
        assertEquals("ivanov@example.org", kept["email"].asString)
        assertEquals("+7 999 123-45-67", kept["phone"].asString)
        // The note is expected to carry the office's address as it appears on the card, not only
        // its name.
        assertTrue("the office's address in the note: $kept", kept["note"].asString.contains("Moscow, Tverskaya st. 1"))
    }

    @Test
    fun reportWithWrongNameAndEmailShowsBothErrors() {
        val (activity, form) = filledReportForm()
        val input = { id: Int -> form.findViewById<InputLayout>(id) }

        // the user retypes the name in Latin letters, then the e-mail without its @, and sends at once
        for ((id, typed) in listOf(R.id.fragment_user_not_registered_name_input to "Ivanov Ivan", R.id.fragment_user_not_registered_email_input to "ivanov.example.org")) {
            // Focus before setText, field by field, as a user types: name first, then e-mail.
            input(id).editText.requestFocus()
            input(id).editText.setText(typed)
        }
        val send = form.findViewById<View>(R.id.fragment_user_not_registered_button)
        // Send must stay enabled with these values, so the errors below come from the check made
        // on click.
        assertTrue("the send button enabled", send.isEnabled)
        send.performClick()
        // Gives the looper half a second for the click's validation to set both inputs' error
        // texts.
        PartnersApp.idleFor(500)

        // Latin letters in the name give the name error; an e-mail without @ gives the e-mail
        // format error.
        assertEquals(activity.getString(R.string.user_not_registered_incorrect_name_error), input(R.id.fragment_user_not_registered_name_input).errorText)
        assertEquals(activity.getString(R.string.ask_question_email_format_error), input(R.id.fragment_user_not_registered_email_input).errorText)
    }

    /**
     * The office card's report form, prefilled from the user's info on the server, with the visit's date and time
     * through the form's pickers, as picked (today, now), and a problem ticked.
     */
    private fun filledReportForm(): Pair<MainActivity, View> {
        // registerUser runs as openTverskayaCard's state hook, after launch has cleared any
        // incomplete state and before the partners tab opens. The app therefore holds the user's
        // session when the form asks for the user's info.
        val (activity, card) = PartnersApp.openTverskayaCard { PartnersApp.registerUser("Иванов Иван Иванович", "+7 999 123-45-67", "ivanov@example.org") }
        card.requireView().findViewById<View>(R.id.vMapPointInfoRegistrationFailReportText).performClick()
        idleUntil("the report form") { activity.shown<UserNotRegisteredFragment>() != null }
        val form = activity.shown<UserNotRegisteredFragment>()!!.requireView()
        val input = { id: Int -> form.findViewById<InputLayout>(id) }
        // The prefill arrives asynchronously. The e-mail filled in means the user's info has
        // reached the form, and the tests assert on it.
        idleUntil("the user's info", detail = { PartnersApp.texts(form).toString() }) {
            input(R.id.fragment_user_not_registered_email_input).text == "ivanov@example.org"
        }
        // Focusing each input opens its picker as a dialog. The first idle lets it show so
        // getLatestDialog finds it; the second lets the accepted value reach the field.
        for (id in listOf(R.id.fragment_user_not_registered_date_input, R.id.fragment_user_not_registered_time_input)) {
            input(id).editText.requestFocus()
            PartnersApp.idleFor(200)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            PartnersApp.idleFor(200)
        }
        // setChecked without a click still runs any checked-change listener the box has.
        form.findViewById<AppCompatCheckBox>(R.id.fragment_user_not_registered_checkbox1_bio_not_appeared).isChecked = true
        return activity to form
    }
}
