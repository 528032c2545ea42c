package ru.obretec.mobile.ebs.ui.app_settings

import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import ru.obretec.mobile.ebs.DeviceKeyStore
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.clickPositive
import ru.obretec.mobile.ebs.RegisteredUserApp.latestDialog
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.main.MainActivity

/**
 * App settings, reached from the main screen through the profile: the biometric switch shows when the
 * device has the hardware; turning it on with nothing enrolled explains and leads to the system settings;
 * with a fingerprint enrolled it switches on, and the next start's PIN screen offers biometric sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppSettingsBiometricToggleTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun switchingBiometricsOnWithNothingEnrolledLeadsToSystemSettings() {
        // The device: a biometric sensor, nothing enrolled.
        val manager = RegisteredUserApp.app.getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)

        RegisteredUserApp.register()
        val activity = RegisteredUserApp.launch()
        val switch = openAppSettings(activity)
        assertEquals("the switch shows: the hardware is there", View.VISIBLE, switch.visibility)
        assertFalse("off: biometric sign-in is not set up", switch.isChecked)

        switch.performClick()
        RegisteredUserApp.idle()
        assertFalse("refused without an enrolled biometric", switch.isChecked)
        latestDialog()!!.clickPositive()
        assertEquals("the system settings are opened", Settings.ACTION_SECURITY_SETTINGS,
            shadowOf(activity).nextStartedActivity?.action)
    }

    @Test
    fun switchingBiometricsOnWithAnEnrolledFingerprintChecksItAndThePinScreenOffersIt() {
        // The device: a biometric sensor with an enrolled fingerprint, and its key store.
        val manager = RegisteredUserApp.app.getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true)
        RegisteredUserApp.register()
        DeviceKeyStore.install()
        try {
            val first = RegisteredUserApp.launchController()
            val switch = openAppSettings(first.get())
            assertEquals(View.VISIBLE, switch.visibility)
            assertFalse(switch.isChecked)
            switch.performClick()
            RegisteredUserApp.idleUntil("the switch on", first.get()) { switch.isChecked && switch.isEnabled }
            assertTrue("biometric sign-in is set up", RegisteredUserApp.component.securityStore().isBiometryConfigured())

            // The next start: the PIN screen offers biometric sign-in.
            first.pause().stop().destroy()
            val pin = RegisteredUserApp.pinScreen(RegisteredUserApp.launch())
            assertEquals("the biometric button", View.VISIBLE,
                pin.requireView().findViewById<View>(R.id.fragment_pin_code_input_auth_by_bio)!!.visibility)
        } finally {
            DeviceKeyStore.uninstall()
        }
    }

    private fun openAppSettings(activity: MainActivity): SwitchCompat =
        RegisteredUserApp.appSettings(activity).requireView().findViewById(R.id.fragment_app_settings_switch_enable_bio)!!
}
