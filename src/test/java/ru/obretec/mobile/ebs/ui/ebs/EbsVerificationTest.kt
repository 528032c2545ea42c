package ru.obretec.mobile.ebs.ui.ebs

import android.app.Activity
import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.BioStartEbsScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.error.ErrorFragment

/**
 * An EBS request (VER_BASE_EBS_V1) from another app, for a user the stand-in server knows and has registered
 * in the biometric system. StartEbs runs its checks (version and registration status from the stand-in
 * server); the keys check is behind the GOST TLS licence, which always refuses here, so it ends on the error
 * screen (or on the status, asked before the test sets the session: the storage is set up only once the app
 * runs). From the state past it (the registered user; the crypto provider's CA and CRL loaded; the checks
 * passed: the EBS base goes on to BioStart, as the flow's contract routes it) the negotiation and the upload go
 * over the GOST TLS client to the stand-in biometric server, and the verify_token goes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class EbsVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun ebsRequestGetsTheVerifyTokenPastTheGostTlsGate() {
        val base = "http://localhost:${EbsTestHost.port}/"
        val (userId, programId) = StubHttp.registeredUser(base, "Ivanov Ivan Ivanovich")
        val app = RuntimeEnvironment.getApplication() as App
        EbsTestHost.grantDevicePermissions()

        val intent = EbsTestHost.request("VER_BASE_EBS_V1", "ebs.sdk.request.id" to "ebs-1",
            "ebs.sdk.request.info_system" to "bank", "ebs.sdk.request.session_id" to "sess-1")
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        val fragments = { EbsTestHost.fragments(activity) }
        val error = { EbsTestHost.error(activity) }
        EbsTestHost.idleUntil(activity) { fragments().any { it is ErrorFragment } }
        // The status (the session is not set yet: 401) or the keys check (the licence) fails first.
        assertTrue("the checks stop at the error screen: ${error()}", error().contains("SkziException") || error().contains("401"))

        // The state registration leaves for this user (the session's ids), through the app's session.
        RegisteredUserApp.register(userId, programId)
        EbsTestHost.pastLicence(app, base)
        activity.router.navigateTo(BioStartEbsScreen)
        assertTrue(EbsTestHost.idleUntil(activity) { fragments().any { it is BioStartEbsFragment } })
        fragments().first { it is BioStartEbsFragment }.requireView().findViewById<View>(R.id.vBioStartStartButton).performClick()
        EbsTestHost.idleUntil(activity) { fragments().any { it is BioRecordEbsFragment || it is ErrorFragment } }
        assertTrue("negotiated over TLS: ${error()}", fragments().any { it is BioRecordEbsFragment })
        EbsTestHost.idleUntil(activity) {
            EbsTestHost.record(activity)
            activity.isFinishing || fragments().any { it is ErrorFragment }
        }
        val shadow = shadowOf(activity)
        assertTrue("the result goes back to the caller: ${error()} ${fragments()}", activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val token = shadow.resultIntent.getStringExtra("ebs.sdk.response.verify_token")
        assertTrue("the server's verify_token: $token", !token.isNullOrEmpty() &&
            StubHttp.call(base + "api/v1/verifications/sess-1/result").body.contains("\"token_valid\":true"))
        assertTrue("the sample is wiped", !java.io.File(app.cacheDir, "bio_sample.mp4").exists())
    }
}
