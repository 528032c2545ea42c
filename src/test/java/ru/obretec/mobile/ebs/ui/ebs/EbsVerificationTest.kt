package ru.obretec.mobile.ebs.ui.ebs

import android.Manifest
import android.view.View
import app.model.info.ProgramId
import app.model.info.UserId
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.BioStartEbsScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.error.ErrorFragment

/**
 * An EBS request (VER_BASE_EBS_V1) from another app, for a user the stand-in server knows and has registered
 * in the biometric system. StartEbs runs its checks (version and registration status from the stand-in
 * server); the keys check is behind the GOST TLS licence, which always refuses here, so it ends on the error
 * screen (or on the status, asked before the test sets the session: the storage is set up only once the app runs). From the state past it (the checks passed: the EBS base goes on to BioStart, as the flow's contract
 * routes it) the negotiation with the biometric server goes through the GOST TLS client only, which takes no
 * plain connection: it too stops at the gate, and nothing reaches the biometric server around it.
 */
@RunWith(RobolectricTestRunner::class)
class EbsVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun ebsRequestRunsUpToTheGostTlsGate() {
        val base = "http://localhost:${EbsTestHost.port}/"
        val (userId, programId) = StubHttp.registeredUser(base, "Ivanov Ivan Ivanovich")
        val app = RuntimeEnvironment.getApplication() as App
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        val intent = EbsTestHost.request("VER_BASE_EBS_V1", "ebs.sdk.request.id" to "ebs-1",
            "ebs.sdk.request.info_system" to "bank", "ebs.sdk.request.session_id" to "sess-1")
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        val fragments = { EbsTestHost.fragments(activity) }
        val error = { fragments().filterIsInstance<ErrorFragment>().firstOrNull()?.arguments?.toString() ?: "" }
        assertTrue("StartEbs opens", EbsTestHost.idleUntil(activity) { fragments().any { it is StartEbsFragment } })
        EbsTestHost.idleUntil(activity) { fragments().any { it is ErrorFragment } }
        // The status (the session is not set yet: 401) or the keys check (the licence) fails first.
        assertTrue("the checks stop at the error screen: ${error()}", error().contains("SkziException") || error().contains("401"))

        // The state registration leaves for this user (the session's ids), through the app's session.
        app.injector.getAppComponent().appInteractor().login(UserId(userId), ProgramId(programId)).blockingAwait()
        activity.router.navigateTo(BioStartEbsScreen)
        assertTrue(EbsTestHost.idleUntil(activity) { fragments().any { it is BioStartEbsFragment } })
        fragments().first { it is BioStartEbsFragment }.requireView().findViewById<View>(R.id.vBioStartStartButton).performClick()
        EbsTestHost.idleUntil(activity) { fragments().any { it is ErrorFragment } }
        assertTrue("the negotiation goes through the GOST TLS client only: ${fragments()}", error().contains("CLEARTEXT"))
        assertTrue("no session reached the biometric server", StubHttp.call(base + "stub/state").body.contains("\"bio_sessions\":0"))
    }
}
