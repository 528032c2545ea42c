package ru.obretec.mobile.ebs.ui.app_settings

import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.clickPositive
import ru.obretec.mobile.ebs.RegisteredUserApp.latestDialog
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.profile.ProfileFragment

/**
 * App settings, reached from the main screen through the profile: the biometric switch shows when the
 * device has the hardware; turning it on with nothing enrolled explains and leads to the system settings.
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
        RegisteredUserApp.unlock(activity).click(R.id.fragment_main_person_header)
        RegisteredUserApp.idleUntil("the profile", activity) { activity.shown<ProfileFragment>() != null }
        activity.shown<ProfileFragment>()!!.click(R.id.fragment_profile_app_settings_tv)
        RegisteredUserApp.idleUntil("app settings", activity) { activity.shown<AppSettingsFragment>() != null }

        val switch = activity.shown<AppSettingsFragment>()!!.requireView()
            .findViewById<SwitchCompat>(R.id.fragment_app_settings_switch_enable_bio)!!
        assertEquals("the switch shows: the hardware is there", View.VISIBLE, switch.visibility)
        assertFalse("off: biometric sign-in is not set up", switch.isChecked)

        switch.performClick()
        RegisteredUserApp.idle()
        assertFalse("refused without an enrolled biometric", switch.isChecked)
        latestDialog()!!.clickPositive()
        assertEquals("the system settings are opened", Settings.ACTION_SECURITY_SETTINGS,
            shadowOf(activity).nextStartedActivity?.action)
    }
}
