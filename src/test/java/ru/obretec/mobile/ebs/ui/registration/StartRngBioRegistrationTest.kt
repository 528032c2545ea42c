package ru.obretec.mobile.ebs.ui.registration

import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun.awaitScreen

/**
 * A new user past the consent seeds the SKZI random generator by dragging a finger over the RNG
 * dialog: the progress reaches 100 %, the dialog plays its success and the registration goes on
 * (`getRegistrationResultWhen`: `rs/registration/status`, then the SKZI checksum/licence step). The
 * GOST TLS licence registration always refuses here, so the run ends on the error screen there.
 */
@RunWith(RobolectricTestRunner::class)
class StartRngBioRegistrationTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegistrationRun.startServer()
        @AfterClass @JvmStatic fun stop() = RegistrationRun.stopServer()
    }

    @Test
    fun fingerDragSeedsTheGeneratorAndRegistrationReachesTheLicenceGate() {
        val activity = RegistrationRun.registerToPersonalData("Orlova Maria Sergeevna")
        activity.findViewById<View>(R.id.fragment_personal_data_btn_accept)!!.performClick()
        assertEquals("the drag filled the entropy pool", 100, RegistrationRun.seedRng(activity))

        // The SKZI step's licence registration refuses: a security error.
        val texts = RegistrationRun.texts(activity.awaitScreen<ErrorFragment>().requireView())
        assertTrue("the licence refusal is shown: $texts", activity.getString(R.string.msg_err_app_sec_3_title) in texts)
    }
}
