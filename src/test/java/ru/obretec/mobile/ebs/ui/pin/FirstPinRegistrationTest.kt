package ru.obretec.mobile.ebs.ui.pin

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun.awaitScreen
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun.shown
import app.model.info.SessionState

/**
 * The first PIN of a new user. The registration runs from the launcher to the SKZI licence
 * registration, which always refuses here; the state past it is set through the app's session
 * classes, the user registered at a bank office (stand-in helper) and the app started again: the PIN screen asks for a new PIN (GENERATE), then for it again
 * (CONFIRM); a different second entry goes back to GENERATE, the same one stores the PIN and the main
 * screen opens with the user's name.
 */
@RunWith(RobolectricTestRunner::class)
class FirstPinRegistrationTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegistrationRun.startServer()
        @AfterClass @JvmStatic fun stop() = RegistrationRun.stopServer()
    }

    @Test
    fun pinSetConfirmedAfterOneMismatchOpensMainScreen() {
        val registered = RegistrationRun.registerToLicenceGate("Volkov Dmitry Andreevich")
        RegistrationRun.setStatePastLicenceGate(registered)
        // The user's biometric sample taken at a bank office (the stand-in's helper), so the status is complete.
        val programId = (registered.application as App).injector.getAppComponent().appInteractor().authEvent.value
        RegistrationRun.post("stub/ebs-register", "program_id=$programId")
        val activity = RegistrationRun.launch()
        val pin = activity.awaitScreen<PinCodeInputFragment>().requireView()
        val description = { pin.findViewById<TextView>(R.id.vDescription).text.toString() }
        val enter = { code: String -> code.forEach { d -> pin.findViewById<View>(resIdOf("btnPin$d")).performClick() } }
        val newPin = activity.getString(R.string.pin_code_input_description_enter_primary_pin)
        val repeatPin = activity.getString(R.string.pin_code_input_description_repeat_primary_pin)
        assertEquals(newPin, description())

        enter("135790")
        assertTrue("asks to repeat", RegistrationRun.runUntil { description() == repeatPin })
        enter("135791")
        assertTrue("a mismatch starts over", RegistrationRun.runUntil { description() == newPin })
        enter("135790")
        assertTrue("asks to repeat", RegistrationRun.runUntil { description() == repeatPin })
        enter("135790")
        // Biometric sign-in is offered where the device has the hardware: declined, routing goes on.
        val offer = { ShadowDialog.getLatestDialog() as? AlertDialog }
        RegistrationRun.runUntil { offer()?.isShowing == true || activity.shown<MainFragment>() != null }
        offer()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_NEGATIVE)?.performClick()

        val main = activity.awaitScreen<MainFragment>().requireView()
        val fullName = { main.findViewById<TextView>(R.id.fragment_main_tv_full_name).text.toString() }
        assertTrue("the user's name from rs/person/me: ${fullName()}", RegistrationRun.runUntil { "Volkov" in fullName() })
        val session = (activity.application as App).injector.getAppComponent().appInteractor()
        assertTrue("the PIN is stored", session.isExpired)
        assertEquals("the registration ended", SessionState.CONFIGURED, session.authState)
    }

    private fun resIdOf(name: String) = R.id::class.java.getField(name).getInt(null)
}
