/*
 * Reaches the certificate screen by clicking through the main screen's person header, the profile
 * and the app settings. Each click is followed by idleUntil on the next fragment, because the
 * navigation only completes while the looper runs. The certificate counts as loaded once its
 * serial number text is non-empty. After that the test ticks the checkbox, presses the button,
 * confirms the latest dialog and waits for ErrorFragment.
 */
package ru.obretec.mobile.ebs.ui.certificate

import android.widget.Button
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.clickPositive
import ru.obretec.mobile.ebs.RegisteredUserApp.dump
import ru.obretec.mobile.ebs.RegisteredUserApp.latestDialog
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.app_settings.AppSettingsFragment
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.profile.ProfileFragment

/**
 * Certificate, from app settings: the crypto provider's certificate is shown; declaring it invalid
 * (checkbox, button, confirmation) refreshes the registration and ends on the blocked-user screen.
 */
@RunWith(RobolectricTestRunner::class)
class CertificateTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun declaringTheCertificateInvalidEndsOnTheBlockedUserScreen() {
        // Registration comes before launch, so the app starts as a registered user and has to be
        // unlocked.
        RegisteredUserApp.register()
        val activity = RegisteredUserApp.launch()
        RegisteredUserApp.unlock(activity).click(R.id.fragment_main_person_header)
        RegisteredUserApp.idleUntil("the profile", activity) { activity.shown<ProfileFragment>() != null }
        activity.shown<ProfileFragment>()!!.click(R.id.fragment_profile_app_settings_tv)
        RegisteredUserApp.idleUntil("app settings", activity) { activity.shown<AppSettingsFragment>() != null }
        activity.shown<AppSettingsFragment>()!!.click(R.id.fragment_app_settings_rng_certificate_title)

        // The lambda yields "" while the fragment, its view or the text is still missing, so the
        // wait below handles absent and empty in the same way.
        val serial = { activity.shown<CertificateFragment>()?.view?.findViewById<TextView>(R.id.vSerialNumberValue)?.text?.toString() ?: "" }
        RegisteredUserApp.idleUntil("the certificate", activity) { serial().isNotEmpty() }

        val certificate = activity.shown<CertificateFragment>()!!
        certificate.requireView().findViewById<android.widget.CheckBox>(R.id.vCertificateInvalidCheckBox)!!.performClick()
        assertTrue("the button is enabled by the checkbox",
            certificate.requireView().findViewById<Button>(R.id.vCertificateNotValidButton)!!.isEnabled)
        certificate.click(R.id.vCertificateNotValidButton)
        // The looper is run first so the confirmation dialog exists before latestDialog reads it.
        RegisteredUserApp.idle()
        latestDialog()!!.clickPositive()
        RegisteredUserApp.idleUntil("the blocked-user screen", activity) { activity.shown<ErrorFragment>() != null }
        // The title is compared with the resource string rather than literal text, and the screen
        // dump goes into the message for diagnosis.
        assertTrue("the blocked-user title; ${activity.dump()}", activity.dump()
            .contains(RegisteredUserApp.app.getString(R.string.error_screen_blocked_title)))
    }
}
