/*
 * Tests biometric lockout on the PIN screen with a user registered for biometrics. The first tap
 * shows the prompt, which reports ERROR_LOCKOUT, and the app shows the try-later dialog.
 * Robolectric's clock then moves 55 s and another 5 s, with a tap each time. At 55 s only the
 * dialog should come; at 60 s the prompt should return with no dialog. DeviceKeyStore.uninstall
 * runs in finally whether or not an assertion fails.
 */
package ru.obretec.mobile.ebs.ui.pin

import androidx.biometric.BiometricPrompt
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import ru.obretec.mobile.ebs.DeviceKeyStore
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.biometricPrompt
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.latestDialog
import ru.obretec.mobile.ebs.RegisteredUserApp.message
import ru.obretec.mobile.ebs.RegisteredUserApp.reportError
import ru.obretec.mobile.ebs.android.R
import java.time.Duration

/**
 * Biometric sign-in on the PIN screen, the sensor locked out after too many failed tries: for 60 seconds
 * the biometric button only asks to try later, then it shows the system prompt again.
 */
@RunWith(RobolectricTestRunner::class)
// The PIN presenter reads the time: instrumented, it reads Robolectric's clock, which the test moves on.
@Config(instrumentedPackages = ["ru.obretec.mobile.ebs.presentation.pin"])
class BiometricLockoutTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun aLockedOutSensorKeepsThePromptAwayForSixtySeconds() {
        RegisteredUserApp.registerWithBiometrics()
        try {
            val pin = RegisteredUserApp.pinScreen(RegisteredUserApp.launch())
            val tryLater = RegisteredUserApp.app.getString(R.string.pin_code_input_bio_try_auth_by_bio_later_dialog_message)
            // Idling after each tap lets the click's result reach the screen before the checks.
            val tapBiometric = {
                pin.click(R.id.fragment_pin_code_input_auth_by_bio)
                RegisteredUserApp.idle()
            }
            tapBiometric()
            // Reports the lockout as the system prompt would.
            pin.biometricPrompt()!!.reportError(BiometricPrompt.ERROR_LOCKOUT)
            assertEquals("the lockout: try later", tryLater, latestDialog()?.message())
            // Dismissed, so the later latestDialog checks see only dialogs shown after this one.
            latestDialog()!!.dismiss()
            assertNull("the prompt is gone", pin.biometricPrompt())

            // 55 s after the lockout is still inside the 60 s window.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(55))
            tapBiometric()
            assertNull("no prompt within 60 seconds", pin.biometricPrompt())
            assertEquals("still locked out", tryLater, latestDialog()?.message())
            latestDialog()!!.dismiss()

            // 55 + 5 = 60 s, the window's end, so the prompt is expected again.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            tapBiometric()
            assertNotNull("the prompt again after 60 seconds", pin.biometricPrompt())
            assertNull("no try-later", latestDialog())
        } finally {
            DeviceKeyStore.uninstall()
        }
    }
}
