/*
 * Tests biometric unlock on the PIN screen with a user registered for biometrics. After a tap on
 * the biometric button, the test acts for the device through reflection on androidx
 * BiometricViewModel. It reads the CryptoObject the app handed the prompt, wraps it in a biometric
 * AuthenticationResult and sets that on the model, as a recognised fingerprint does. It passes
 * once the PIN screen is gone and the main screen is shown. DeviceKeyStore.uninstall runs in
 * finally.
 */
package ru.obretec.mobile.ebs.ui.pin

import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.DeviceKeyStore
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.biometricPrompt
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.main.MainFragment

/**
 * A registered user with biometric sign-in switched on: the PIN screen's biometric button shows the
 * system prompt, and a recognised fingerprint opens the main screen without the PIN.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricUnlockTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun aRecognisedFingerprintOpensTheMainScreenPastThePin() {
        RegisteredUserApp.registerWithBiometrics()
        try {
            val activity = RegisteredUserApp.launch()
            val pin = RegisteredUserApp.pinScreen(activity)
            pin.click(R.id.fragment_pin_code_input_auth_by_bio)
            RegisteredUserApp.idle()

            // The device's part: the fingerprint is recognised, and the prompt hands back the app's own
            // CryptoObject, its cipher unlocked (Robolectric's framework prompt returns none).
            val model = pin.biometricPrompt()
            assertNotNull("the system biometric prompt is shown", model)
            // getCryptoObject is not public, hence reflection. A missing cipher fails the next
            // assertion.
            val crypto = BiometricViewModel::class.java.getDeclaredMethod("getCryptoObject")
                .apply { isAccessible = true }.invoke(model) as BiometricPrompt.CryptoObject?
            assertNotNull("the app asks for a crypto-backed authentication", crypto?.cipher)
            // The constructor is not public. Handing back the app's own CryptoObject gives the app
            // its unlocked cipher, and type BIOMETRIC marks a sensor match.
            val result = BiometricPrompt.AuthenticationResult::class.java
                .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
                .apply { isAccessible = true }
                .newInstance(crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
            // Setting the result on the view model is how the prompt reports a success toward the
            // app's authentication callback.
            BiometricViewModel::class.java
                .getDeclaredMethod("setAuthenticationResult", BiometricPrompt.AuthenticationResult::class.java)
                .apply { isAccessible = true }.invoke(model, result)

            // Both must hold: the PIN fragment no longer shown and the main fragment shown.
            RegisteredUserApp.idleUntil("the main screen past the PIN", activity) {
                activity.shown<PinCodeInputFragment>() == null && activity.shown<MainFragment>() != null
            }
        } finally {
            DeviceKeyStore.uninstall()
        }
    }
}
