package ru.obretec.mobile.ebs.presentation.error

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment

/**
 * Server answers `{"error_code","error_message"}` reach the user as ErrorPresenter2 maps their codes: a
 * registered user's main screen gets EBS-010003 (stand-in hook stub/fail) as the expired-session message and
 * its retry loads the user; a user whose program id the server no longer knows (registered again elsewhere)
 * creates the PIN, the status check answers 401 (EBS-AUTH-401, no mapped code) and the service error screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class ServerErrorCodeTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun mappedCodeShowsItsMessageAndRetryLoads() {
        val (userId, programId) = PastPinApp.register()
        PastPinApp.storeRegistration(userId, programId)
        // The main screen loads under the PIN screen at the start and again past the PIN: every load gets the code
        // until the retry (how many loads run before it depends on timing).
        val fail = { times: Int -> PastPinApp.http("POST", "${PastPinApp.base}stub/fail",
            "path=mob/rs/person/me&status=401&error_code=EBS-010003&times=$times", form = true).code }
        assertEquals(200, fail(99))
        val activity = PastPinApp.launch()
        PastPinApp.enterPin(activity)
        val main = PastPinApp.awaitFragment(activity, MainFragment::class.java).requireView()
        val error = main.findViewById<View>(R.id.vErrorView)
        assertTrue("the error view shows", PastPinApp.await(activity) { error.isShown })
        assertEquals(activity.getString(R.string.msg_err_ebs_2), text(error, R.id.view_error_message))

        assertEquals(200, fail(0))
        error.findViewById<View>(R.id.view_error_primary_button).performClick()
        assertTrue("the retry loads the user", PastPinApp.await(activity) {
            !error.isShown && text(main, R.id.fragment_main_tv_full_name) == "Petrov Ivan"
        })
    }

    @Test
    fun unauthorisedStatusAfterNewPinShowsServiceError() {
        val (userId, stale) = PastPinApp.register("Orlov Pavel Ilyich")
        PastPinApp.register("Orlov Pavel Ilyich")
        PastPinApp.storeRegistration(userId, stale, pin = false)
        val activity = PastPinApp.launch()
        val pin = PastPinApp.awaitFragment(activity, PinCodeInputFragment::class.java).requireView()
        val type = { PastPinApp.PIN.forEach { d -> pin.findViewById<View>(R.id::class.java.getField("btnPin$d").getInt(null)).performClick() } }
        val newPin = text(pin, R.id.vDescription)
        type()
        assertTrue("asks to repeat the new PIN", PastPinApp.await(activity) { text(pin, R.id.vDescription) != newPin })
        type()
        // Biometric sign-in is offered where the device has the hardware: declined, routing goes on.
        val offer = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        PastPinApp.await(activity) { offer() != null || PastPinApp.fragments(activity).any { it is ErrorFragment } }
        offer()?.getButton(DialogInterface.BUTTON_NEGATIVE)?.performClick()

        val error = PastPinApp.awaitFragment(activity, ErrorFragment::class.java).requireView()
        assertEquals(activity.getString(R.string.error_view_title), text(error, R.id.view_error_title))
        assertEquals(activity.getString(R.string.msg_err_ebs_0), text(error, R.id.view_error_message))
        assertEquals(activity.getString(R.string.error_screen_common_primary_button), text(error, R.id.view_error_primary_button))
    }
}
